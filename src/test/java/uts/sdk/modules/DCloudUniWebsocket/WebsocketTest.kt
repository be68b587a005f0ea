/*
 * Drives the websocket module through its script-facing proxy against a local echo server under
 * Robolectric. Every callback is recorded as a "tag:value" string in one list, so a single
 * assertEquals checks both what fired and in which order. echoServer supplies the peer. open and
 * send build option objects whose callbacks feed that list. waitFor pumps the main looper, where
 * the callbacks are delivered, until the list shows the awaited entry. JUnit makes a new instance
 * for each test, so each test starts with an empty list.
 */
package uts.sdk.modules.DCloudUniWebsocket

import android.os.Looper
import io.dcloud.uts.*
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

// A loopback server that echoes each frame and answers a close with the same code and reason.
fun echoServer() = MockWebServer().apply {
    // One queued response: the first request that reaches the server is upgraded to a websocket,
    // which is the only connection each test makes.
    enqueue(MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) { webSocket.send(text) }
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) { webSocket.send(bytes) }
        // Answering the close with the same code and reason is what makes the client's close
        // callback report "4001 bye".
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, reason) }
    }).build())
    start()
}

// Runs the main looper until the condition holds, for at most 5 seconds.
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!cond() && System.currentTimeMillis() < end) {
        // Callbacks posted to the main looper run only when the test idles it; the sleep gives the
        // network threads time to post.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // The condition is checked once more after the loop, so a timeout fails here instead of
    // letting later asserts run on a partial list.
    assertTrue(cond())
}

@RunWith(RobolectricTestRunner::class)
class WebsocketTest {
    val got = ArrayList<String>()
    fun cb(tag: String) = UTSCallback { got.add(tag + ":" + show(it[0])) }
    /**
     * Reduces a callback argument to a comparable string: errMsg for result and fail objects, "bin
     * " plus the decoded text for binary message data, "code reason" for a close object, toString
     * otherwise. For example, an ArrayBuffer holding "bytes" becomes "bin bytes".
     */
    fun show(v: Any?): String = when (v) {
        is GeneralCallbackResult -> v.errMsg
        is SendSocketMessageFail -> v.errMsg
        is OnSocketMessageCallbackResult -> (v.data as? ArrayBuffer)?.bytes?.decodeToString()?.let { "bin $it" } ?: "${v.data}"
        is UTSJSONObject -> "${v["code"]} ${v["reason"]}"
        else -> "$v"
    }
    /**
     * Cast to the proxy type so the tests can register onOpen, onMessage, onClose and onError and
     * call send and close; the header and protocols set here are checked on the server's request.
     */
    fun open(url: String) = UTSBridge.getJavaScriptClassInstance(connectSocketByJs(ConnectSocketOptionsJSONObject().apply {
        this.url = url; header = _uO("X-Test" to "1"); protocols = _uA("chat", "v2")
        success = cb("ok"); fail = cb("fail"); complete = cb("done")
    })) as SocketTaskByJsProxy
    fun send(task: SocketTaskByJsProxy, d: Any) = task.sendByJs(SendSocketMessageOptionsJSONObject().apply { data = d; success = cb("sent"); fail = cb("sendfail") })

    @Test
    fun talksToServerAndCloses() = echoServer().use { server ->
        val task = open(server.url("/ws").toString())
        // Records the Upgrade header of the handshake response, which the expected list shows as
        // "websocket".
        task.onOpenByJs(UTSCallback { got.add("open " + ((it[0] as OnSocketOpenCallbackResult).header as UTSJSONObject)["Upgrade"]) })
        task.onMessageByJs(cb("msg")); task.onCloseByJs(cb("shut")); task.onErrorByJs(cb("error"))
        // Sent before the open event, so it fails with "WebSocket is not connected", right after
        // connectSocket's own success and complete.
        send(task, "early")
        waitFor { got.any { it.startsWith("open") } }
        send(task, "hi"); send(task, ArrayBuffer("bytes".toByteArray()))
        waitFor { got.count { it.startsWith("msg") } == 2 }
        // The close success fires before the server's reply arrives, and the send right after it
        // fails the same way the early one did.
        task.closeByJs(CloseSocketOptionsJSONObject().apply { code = 4001; reason = "bye"; success = cb("closed") })
        send(task, "late")
        waitFor { got.any { it.startsWith("shut") } }
        // Order matters: connectSocket's success and complete come before open, the two send
        // successes come before their echoes, and the close callback ends the list.
        assertEquals(listOf("ok:connectSocket:ok", "done:connectSocket:ok", "sendfail:sendSocketMessage:fail WebSocket is not connected",
            "open websocket", "sent:sendSocketMessage:ok", "sent:sendSocketMessage:ok", "msg:hi", "msg:bin bytes",
            "closed:closeSocket:ok", "sendfail:sendSocketMessage:fail WebSocket is not connected", "shut:4001 bye"), got)
        // The handshake request carried the custom header and the two protocols joined as "chat,
        // v2".
        val req = server.takeRequest()
        assertEquals("1", req.headers["X-Test"]); assertEquals("chat, v2", req.headers["Sec-WebSocket-Protocol"])
    }

    @Test
    fun refusedConnectionAndBadUrl() {
        // Binding port 0 and closing at once gives a local port that nothing listens on, so the
        // connection is refused and only onError reports it.
        val port = ServerSocket(0).use { it.localPort }
        open("ws://127.0.0.1:$port/").onErrorByJs(cb("error"))
        waitFor { got.any { it.startsWith("error") } }
        // Cleared so that the size check below counts only the callbacks of the bad url.
        got.clear()
        open("ftp://127.0.0.1/")
        // The ftp scheme is rejected inside the connect call itself: with no looper pumping,
        // exactly two entries are already there, and the first is the fail callback.
        assertEquals(2, got.size); assertTrue(got[0].startsWith("fail:connectSocket:fail"))
    }
}
