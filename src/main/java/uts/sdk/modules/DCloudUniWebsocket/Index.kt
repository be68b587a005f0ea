/*
 * connectSocket starts a connection at once and returns its task. connectSocketByJs adapts the
 * script's options into ConnectSocketOptions and returns the bridge's handle for a proxy over that
 * task.
 */
package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSBridge

val connectSocket: (options: ConnectSocketOptions) -> SocketTask = fun(options: ConnectSocketOptions): SocketTask {
    return OkHttpSocketTask(options)
}

// Opens the connection and hands the script side the id of its task's proxy.
fun connectSocketByJs(options: ConnectSocketOptionsJSONObject) = UTSBridge.registerJavaScriptClassInstance(
    SocketTaskByJsProxy(connectSocket(ConnectSocketOptions(options.url, options.header, options.protocols, fun(res) {
        // Each wrapper forwards to the script's optional callback and does nothing when that
        // callback is unset.
        options.success?.invoke(res)
    }, fun(res) {
        options.fail?.invoke(res)
    }, fun(res) {
        options.complete?.invoke(res)
    })))
)
