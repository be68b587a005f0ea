/*
 * Exercises the native text-to-speech module end to end against a local realtime speech server. It
 * covers prewarming a connection, synthesis and playback, the written WAV file and how it is
 * served, pause and resume, reset versus stop, unsubscribing, and connection retries. Every module
 * event reaches the registered callback as a JSON string and is parsed into events, so the tests
 * assert on the sequence of type fields. setUp points the module at the server through a system
 * property, stops any session a previous test left, and subscribes. tearDown stops the module
 * again and shuts the server.
 */
package uts.sdk.modules.kxNativeTts

import android.media.AudioTrack
import android.os.Looper
import android.util.Base64
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import speech.realtime.RealtimeSpeechServer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class KxNativeTtsTest {
    private val server = RealtimeSpeechServer()
    private val events = ArrayList<JSONObject>()

    private fun opts(text: String, key: String = "key") = NativeTtsStartOptionsJSONObject().apply {
        // Only text, apiKey and requestToken vary between tests; the sampleRate of 16000 set here
        // is checked again in the WAV header.
        requestToken = "req-1"; apiKey = key; model = ""; this.text = text; voice = ""; instructions = ""
        workspaceId = ""; region = ""; sampleRate = 16000; volume = 80; sessionConfigJson = ""
    }

    private fun types() = events.map { it.getString("type") }

    private fun await(type: String, ms: Long = 8000): JSONObject {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // lastOrNull picks the newest event of the type, so a type that repeats, such as error
            // or stopped, is read from its latest occurrence; the main looper is pumped first
            // because events are delivered there.
            events.lastOrNull { it.getString("type") == type }?.let { return it }
            Thread.sleep(20)
        }
        // fail always throws; the extra throw only ends the function with Nothing, so that it
        // needs no JSONObject return value.
        fail("no $type in ${types()}"); throw AssertionError()
    }

    @Before
    fun setUp() {
        UTSAndroid.hostAppContext = RuntimeEnvironment.getApplication()
        // The module keeps state across tests (the reflection below sets a static field), so the
        // url is set before anything connects, and any earlier session is stopped before
        // subscribing.
        System.setProperty("kxNativeTts.realtimeUrl", server.start())
        stopNativeTtsByJs()
        onNativeTtsEventByJs(UTSCallback { events.add(JSONObject(it[0] as String)) })
    }

    @After
    fun tearDown() {
        stopNativeTtsByJs()
        server.stop()
    }

    @Test
    fun prewarmConnectsOnceAndNeedsAKey() {
        // An empty key makes prewarm emit nothing at all, not even connect_start.
        prewarmNativeTtsByJs(opts("", key = ""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty())
        prewarmNativeTtsByJs(opts(""))
        await("prewarm_ready")
        assertTrue(types().containsAll(listOf("connect_start", "socket_open", "session_created", "session_updated")))
        // A prewarm on a connection that is already ready reports prewarm_reused with ready true
        // and opens nothing new, so connect_start still appears exactly once.
        prewarmNativeTtsByJs(opts(""))
        assertTrue(await("prewarm_reused").getBoolean("ready"))
        assertEquals(1, types().count { it == "connect_start" })
    }

    @Test
    fun startPlaysWritesWaveAndServesTheFile() {
        startNativeTtsByJs(opts("안녕하세요 world"))
        val done = await("playback_completed")
        assertTrue(types().containsAll(listOf("synthesis_started", "first_chunk", "native_ready", "first_audio", "synthesis_completed")))
        assertTrue(events.all { it.getString("requestToken") == "req-1" })
        val path = done.getString("tempPath")
        val wav = File(path).readBytes()
        // Reads the 44-byte WAV header little-endian: offset 4 holds the file size minus 8, offset
        // 24 the sample rate, and offset 40 the data length. For example, 32000 audio bytes give a
        // 32044-byte file, with 32036 at offset 4 and 32000 at offset 40.
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(wav.size - 8, header.getInt(4))
        assertEquals(16000, header.getInt(24))
        assertEquals(done.getInt("bytes"), header.getInt(40))
        assertEquals(wav.size - 44, done.getInt("bytes"))

        assertArrayEquals(wav, Base64.decode(readNativeTtsFileBase64ByJs("file://$path"), Base64.DEFAULT))
        // A copy with the same name, placed in filesDir outside the directory the module wrote to,
        // is refused: reading gives an empty string and removing gives false.
        val outside = File(RuntimeEnvironment.getApplication().filesDir, File(path).name).apply { writeBytes(wav) }
        assertEquals("", readNativeTtsFileBase64ByJs(outside.path))
        assertFalse(removeNativeTtsFileByJs(outside.path))
        assertTrue(removeNativeTtsFileByJs(path))
        assertFalse(File(path).exists())

        // Text of only spaces, under a new token, ends in an error event tagged req-2.
        startNativeTtsByJs(opts("  ").apply { requestToken = "req-2" })
        assertEquals("req-2", await("error").getString("requestToken"))
        assertEquals("Auto", server.lastSession!!.getString("language_type"))
    }

    @Test
    fun refusedTextLeavesTheReusedSocketFreeForTheNext() {
        // The server refuses a request whose text is "refused". The next request then completes on
        // the same socket (connection_reused), so the failed request did not leave the connection
        // stuck.
        server.refuses = { it == "refused" }
        startNativeTtsByJs(opts("refused"))
        await("error")
        startNativeTtsByJs(opts("next").apply { requestToken = "req-2" })
        assertEquals("req-2", await("playback_completed").getString("requestToken"))
        assertTrue("connection_reused" in types())
    }

    @Test
    fun pauseHoldsCompletionUntilResumeAndStopDropsSocket() {
        // A new track waits for the release of the one before it: holding that release makes the pause come first.
        val release = CountDownLatch(1)
        // Swaps in a latch the test controls. The new track can start only after countDown, which
        // comes after pauseNativeTtsByJs, so the pause is recorded first.
        KxNativeTtsManager::class.java.getDeclaredField("audioCleanupLatch").apply { isAccessible = true }.set(null, release)
        startNativeTtsByJs(opts("pause me"))
        pauseNativeTtsByJs()
        release.countDown()
        // pendingOutput true means audio was still queued when the pause took effect, and the
        // track is not in the playing state.
        assertTrue(await("playback_paused").getBoolean("pendingOutput"))
        assertNotEquals(AudioTrack.PLAYSTATE_PLAYING, await("native_ready").getInt("playState"))
        await("synthesis_completed")
        // Gives playback time to finish if the pause were ignored; the missing playback_completed
        // proves that the pause held.
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("playback_completed" in types())
        resumeNativeTtsByJs()
        await("playback_resumed")
        await("playback_completed")

        // Reset ends playback but keeps the socket and reports connectionPreserved true. A full
        // stop omits that field, so the next prewarm has to connect again, and connect_start
        // appears after the events were cleared.
        resetNativeTtsPlaybackByJs()
        assertTrue(await("stopped").getBoolean("connectionPreserved"))
        events.clear()
        stopNativeTtsByJs()
        assertFalse(await("stopped").has("connectionPreserved"))
        prewarmNativeTtsByJs(opts(""))
        await("prewarm_ready")
        assertTrue("connect_start" in types())
    }

    @Test
    fun offStopsEventsAndPlatformIsNative() {
        offNativeTtsEventByJs()
        // Whatever this start emits, none of it reaches the callback after offNativeTtsEventByJs.
        startNativeTtsByJs(opts(""))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty())
        assertEquals("android-native", getNativeTtsPlatformByJs())
    }

    @Test
    fun failedConnectionRetriesTwiceThenErrors() {
        // With the server stopped every connect fails; two connection_retry events come before the
        // error, which reports attempts 2.
        server.stop()
        startNativeTtsByJs(opts("hello"))
        val error = await("error")
        assertEquals(2, types().count { it == "connection_retry" })
        assertEquals(2, error.getInt("attempts"))
    }
}
