/*
 * Runs one WebSocket connection per task. Construction starts connecting and answers connectSocket
 * at once. The listener overrides receive OkHttp's events and post them to the main thread, and
 * send and close act on the current state. The state moves from connecting to open on the open
 * event, to closing on a close call, and to closed on onClosed or a failure; send succeeds only
 * while the state is open.
 */
package uts.sdk.modules.DCloudUniWebsocket

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * The on methods register listeners, while send and close answer through the callbacks in their
 * options.
 */
interface SocketTask {
    fun send(options: SendSocketMessageOptions)
    fun close(options: CloseSocketOptions)
    fun onOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit)
    fun onClose(callback: (result: Any) -> Unit)
    fun onError(callback: (result: GeneralCallbackResult) -> Unit)
    fun onMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit)
}

/**
 * SocketTask over OkHttp's WebSocket. OkHttp calls back on its own threads; every event is posted to
 * the main looper, where the script side runs, and the task's state changes there too.
 */
open class OkHttpSocketTask(options: ConnectSocketOptions) : SocketTask, WebSocketListener() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webSocket: WebSocket? = null
    // connecting, open, closing, closed
    private var state = "connecting"
    /**
     * Listeners are kept for the whole life of the task, and nothing removes them.
     */
    private val openCallbacks = ArrayList<(result: OnSocketOpenCallbackResult) -> Unit>()
    private val closeCallbacks = ArrayList<(result: Any) -> Unit>()
    private val errorCallbacks = ArrayList<(result: GeneralCallbackResult) -> Unit>()
    private val messageCallbacks = ArrayList<(result: OnSocketMessageCallbackResult) -> Unit>()

    /**
     * success here means the request was handed to OkHttp, not that the socket is open; the open
     * event arrives later through onOpen.
     */
    init {
        try {
            val request = Request.Builder().url(options.url)
            // Null header values are skipped; every other value is sent as its string form.
            options.header?.toMap()?.forEach { (name, value) -> if (value != null) request.header(name, value.toString()) }
            val protocols = options.protocols
            if (protocols != null && protocols.isNotEmpty()) {
                // Example: protocols ["chat", "v2"] give the header "chat, v2".
                request.header("Sec-WebSocket-Protocol", protocols.joinToString(", "))
            }
            // The shared client runs the handshake on its own threads, with this task as the
            // listener.
            webSocket = client.newWebSocket(request.build(), this)
            val res = GeneralCallbackResult("connectSocket:ok")
            options.success?.invoke(res)
            options.complete?.invoke(res)
        } catch (e: Exception) {
            // A bad URL throws from the builder; the task then stays closed, so later send and
            // close calls fail.
            state = "closed"
            val res = GeneralCallbackResult("connectSocket:fail " + e.message)
            options.fail?.invoke(res)
            options.complete?.invoke(res)
        }
    }

    override fun send(options: SendSocketMessageOptions) {
        val ws = webSocket
        val data = options.data
        // Only String and ArrayBuffer are sent, and any other type fails. ws.send also returns
        // false when OkHttp refuses the message, for example when the socket is closing or its
        // outgoing queue is full.
        val sent = ws != null && state == "open" && when (data) {
            is String -> ws.send(data)
            is ArrayBuffer -> ws.send(data.bytes.toByteString())
            else -> false
        }
        if (sent) {
            val res = GeneralCallbackResult("sendSocketMessage:ok")
            options.success?.invoke(res)
            options.complete?.invoke(res)
        } else {
            // The message tells a state that is not open apart from a refused send.
            val res = SendSocketMessageFail(if (state == "open") "sendSocketMessage:fail data type or queue" else "sendSocketMessage:fail WebSocket is not connected")
            options.fail?.invoke(res)
            options.complete?.invoke(res)
        }
    }

    override fun close(options: CloseSocketOptions) {
        val ws = webSocket
        val res = try {
            // The close code defaults to 1000. OkHttp's close throws IllegalArgumentException for
            // an invalid code or an over-long reason, which is caught below.
            if (ws == null || state == "closed" || state == "closing" || !ws.close(options.code?.toInt() ?: 1000, options.reason)) {
                GeneralCallbackResult("closeSocket:fail WebSocket is not connected")
            } else {
                // The state becomes closed only when onClosed arrives.
                state = "closing"
                GeneralCallbackResult("closeSocket:ok")
            }
        } catch (e: IllegalArgumentException) {
            GeneralCallbackResult("closeSocket:fail " + e.message)
        }
        // Calls success or fail depending on the message, then calls complete in both cases.
        if (res.errMsg == "closeSocket:ok") options.success?.invoke(res) else options.fail?.invoke(res)
        options.complete?.invoke(res)
    }

    override fun onOpen(callback: (result: OnSocketOpenCallbackResult) -> Unit) = add(openCallbacks, callback)
    override fun onClose(callback: (result: Any) -> Unit) = add(closeCallbacks, callback)
    override fun onError(callback: (result: GeneralCallbackResult) -> Unit) = add(errorCallbacks, callback)
    override fun onMessage(callback: (result: OnSocketMessageCallbackResult) -> Unit) = add(messageCallbacks, callback)

    // The same function registered again is kept once.
    private fun <T> add(list: ArrayList<T>, callback: T) {
        if (!list.contains(callback)) list.add(callback)
    }

    /**
     * Runs on the main looper. The state changes first, then a snapshot of the listeners is
     * called, so a listener sees the new state and may register another listener without
     * disturbing the loop.
     */
    private fun <T> post(list: ArrayList<(result: T) -> Unit>, result: T, newState: String? = null) {
        mainHandler.post {
            if (newState != null) state = newState
            list.toList().forEach { it(result) }
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        val header = UTSJSONObject()
        // Headers are copied on OkHttp's thread while the response is at hand; when a header name
        // repeats, its last value wins.
        response.headers.forEach { (name, value) -> header[name] = value }
        mainHandler.post {
            // A close asked for while connecting stays closing.
            if (state == "connecting") state = "open"
            openCallbacks.toList().forEach { it(OnSocketOpenCallbackResult(header)) }
        }
    }

    /**
     * Text frames reach listeners as a String, and binary frames as an ArrayBuffer.
     */
    override fun onMessage(webSocket: WebSocket, text: String) = post(messageCallbacks, OnSocketMessageCallbackResult(text))

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) =
        post(messageCallbacks, OnSocketMessageCallbackResult(ArrayBuffer(bytes.toByteArray())))

    // The peer started the close: answer it with the same code and reason.
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answering the close lets onClosed follow; the task's state is not changed here.
        webSocket.close(code, reason)
    }

    /**
     * Close listeners receive an object with code and reason, and the state is already closed when
     * they run.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) =
        post(closeCallbacks, _uO("code" to code, "reason" to reason) as Any, "closed")

    /**
     * A failure also ends the connection; error listeners receive the message, and close listeners
     * are not called.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
        post(errorCallbacks, GeneralCallbackResult("WebSocket error: " + t.message), "closed")

    companion object {
        // One client is shared by every task and created on the first connect.
        private val client by lazy { OkHttpClient() }
    }
}
