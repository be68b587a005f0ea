// Stand-in for the remote realtime speech service that kxNativeTts streams text to (a remote server, not
// reached from here): a WebSocket server on loopback, on mockwebserver3, that speaks the part of the
// realtime protocol the manager uses. Point the manager at it with the system property
// kxNativeTts.realtimeUrl set to what start() returns.
package speech.realtime

import android.util.Base64
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.net.InetAddress
import java.util.UUID

open class RealtimeSpeechServer {
    private val server = MockWebServer()

    // The session settings of the last session.update received.
    @Volatile
    var lastSession: JSONObject? = null

    // Texts the service refuses: their commit is answered with an error event and no response.
    @Volatile
    var refuses: (String) -> Boolean = { it.isBlank() }

    // Starts on a free loopback port; returns the realtime base URL to hand to the manager.
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.headers["Authorization"].orEmpty().removePrefix("Bearer ").isBlank()) {
                    MockResponse.Builder().code(401).build()
                } else {
                    MockResponse.Builder().webSocketUpgrade(Session()).build()
                }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "ws://127.0.0.1:${server.port}/api-ws/v1/realtime"
    }

    fun stop() = server.close()

    // One connection: the session's sample rate and the text buffer it has been sent.
    private inner class Session : WebSocketListener() {
        private var sampleRate = 24000
        private val buffer = StringBuilder()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            send(webSocket, "session.created", JSONObject().put("session", JSONObject().put("id", id("sess"))))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            when (message.optString("type")) {
                "session.update" -> {
                    val session = message.optJSONObject("session") ?: JSONObject()
                    lastSession = session
                    sampleRate = session.optInt("sample_rate", sampleRate).takeIf { it > 0 } ?: sampleRate
                    send(webSocket, "session.updated", JSONObject().put("session", session))
                }
                "input_text_buffer.clear" -> {
                    buffer.setLength(0)
                    send(webSocket, "input_text_buffer.cleared", JSONObject())
                }
                "input_text_buffer.append" -> buffer.append(message.optString("text"))
                "input_text_buffer.commit" -> commit(webSocket)
            }
        }

        private fun commit(webSocket: WebSocket) {
            val text = buffer.toString()
            buffer.setLength(0)
            if (refuses(text)) {
                send(webSocket, "error", JSONObject().put("error", JSONObject().put("type", "invalid_request_error").put("message", "input text buffer is empty")))
                return
            }
            val responseId = id("resp")
            send(webSocket, "response.created", JSONObject().put("response", JSONObject().put("id", responseId).put("status", "in_progress")))
            val pcm = speak(text)
            // Deltas of 100 ms each.
            val chunk = sampleRate / 10 * 2
            for (offset in pcm.indices step chunk) {
                val delta = Base64.encodeToString(pcm.copyOfRange(offset, minOf(pcm.size, offset + chunk)), Base64.NO_WRAP)
                send(webSocket, "response.audio.delta", JSONObject().put("response_id", responseId).put("delta", delta))
            }
            send(webSocket, "response.done", JSONObject().put("response", JSONObject().put("id", responseId).put("status", "completed")))
        }

        // 16-bit little-endian mono PCM: 80 ms a character, a tone pitched by the character, silence for spaces.
        private fun speak(text: String): ByteArray {
            val perChar = sampleRate * 80 / 1000
            val pcm = ByteArray(text.length * perChar * 2)
            text.forEachIndexed { index, char ->
                val frequency = 180.0 + (char.code % 48) * 12.0
                for (i in 0 until perChar) {
                    val sample = if (char.isWhitespace()) 0 else (Math.sin(2 * Math.PI * frequency * i / sampleRate) * 8000).toInt()
                    val at = (index * perChar + i) * 2
                    pcm[at] = sample.toByte()
                    pcm[at + 1] = (sample shr 8).toByte()
                }
            }
            return pcm
        }

        private fun send(webSocket: WebSocket, type: String, body: JSONObject) {
            webSocket.send(body.put("type", type).put("event_id", id("event")).toString())
        }

        private fun id(prefix: String) = "${prefix}_${UUID.randomUUID().toString().replace("-", "")}"
    }
}
