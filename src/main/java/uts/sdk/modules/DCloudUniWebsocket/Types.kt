/*
 * Holds the option and result types for the WebSocket module. Connect, send and close each take an
 * options object whose optional success, fail and complete callbacks receive these result holders,
 * while open and message listeners get the header or payload wrappers. Every class and property is
 * open and mutable.
 */
package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class GeneralCallbackResult(
    // 错误信息
    open var errMsg: String
)
open class SendSocketMessageFail(
    open var errMsg: String
)
open class OnSocketOpenCallbackResult(
    // 连接成功的 HTTP 响应 Header
    open var header: Any
)
open class OnSocketMessageCallbackResult(
    // 服务器返回的消息：文本帧为 String，二进制帧为 ArrayBuffer
    open var data: Any
)
open class ConnectSocketOptions(
    open var url: String,
    open var header: UTSJSONObject? = null,
    open var protocols: UTSArray<String>? = null,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
)
open class SendSocketMessageOptions(
    open var data: Any,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: SendSocketMessageFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
)
/**
 * Close is the only options type whose complete callback takes a GeneralCallbackResult; the others
 * take Any.
 */
open class CloseSocketOptions(
    open var code: Number? = null,
    open var reason: String? = null,
    open var success: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var fail: ((result: GeneralCallbackResult) -> Unit)? = null,
    open var complete: ((result: GeneralCallbackResult) -> Unit)? = null
)
