/*
 * Drives the inner audio context through ShadowMediaPlayer, advancing the main looper by set
 * amounts to run the player's scheduled callbacks. Each listener's name, or an error's code, is
 * recorded in one log. Every test gets a fresh activity and a 1000 ms clip at /sdcard/a.mp3, and
 * the focus tests also read AudioManager state to check output routing and which context gives up
 * focus.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InnerAudioTest {
    private val log = ArrayList<Any?>()
    /**
     * Error callbacks log the errCode of the fail object; every other callback logs its own name.
     */
    private fun cb(name: String) = UTSCallback { log.add(if (name == "error") (it[0] as ICreateInnerAudioContextFail).errCode else name); null }
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
    private fun ctx() = UTSBridge.getJavaScriptClassInstance(createInnerAudioContextByJs()) as InnerAudioContextByJsProxy

    @Before
    fun host() {
        // This test's application, not one an earlier test handed over, holds the audio settings.
        UTSAndroid.hostAppContext = null
        UTSAndroid.hostActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), MediaInfo(1000, 0))
    }

    @Test
    fun playsWithEventsInOrder() {
        val a = ctx()
        a.onCanplayByJs(cb("canplay")); a.onPlayByJs(cb("play")); a.onPauseByJs(cb("pause"))
        a.onSeekingByJs(cb("seeking")); a.onSeekedByJs(cb("seeked")); a.onEndedByJs(cb("ended"))
        a.autoplay = true
        a.startTime = 0.2
        a.src = "/sdcard/a.mp3"
        idle(0)
        // The 1000 ms clip reports a duration of 1.0 s, autoplay left it playing, and startTime
        // 0.2 became the starting position.
        assertEquals(listOf(1.0, false, 0.2), listOf(a.duration, a.paused, a.currentTime))
        a.pauseByJs()
        a.seekByJs(0.5)
        idle(0)
        a.onTimeUpdateByJs(cb("timeUpdate"))
        a.playByJs()
        idle(100)
        assertEquals(listOf("canplay", "play", "pause", "seeking", "seeked", "play", "timeUpdate"), log)
        // After the seek to 0.5 and 100 ms of play the position is about 0.6, so 500 ms more
        // passes the 1.0 s end, firing ended and leaving the context paused.
        idle(500)
        assertEquals("ended", log.last())
        assertEquals(true, a.paused)
    }

    @Test
    fun errorsCarryTheirCodes() {
        val info = MediaInfo(1000, 0)
        info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bad.mp3"), info)
        // In order, these give no source, a missing local file, an unreachable URL and a clip
        // whose playback errors at 100 ms; each yields the code at the same index below.
        for (src in listOf("", "/sdcard/none.mp3", "https://localhost/none.mp3", "/sdcard/bad.mp3")) {
            val a = ctx()
            a.src = src
            a.onErrorByJs(cb("error"))
            a.playByJs()
            idle(200)
        }
        assertEquals(listOf<Number>(1107609, 1107603, 1107602, 1107604), log)
    }

    @Test
    fun offRemovesOnlyTheGivenListener() {
        val a = ctx()
        val gone = cb("gone")
        a.onPlayByJs(gone); a.onPlayByJs(cb("kept")); a.offPlayByJs(gone)
        a.autoplay = true
        a.src = "/sdcard/a.mp3"
        idle(0)
        assertEquals(listOf("kept"), log)
    }

    @Test
    fun innerAudioOptionRoutesOutputAndTakesFocus() {
        val am = UTSAndroid.appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starts a new autoplaying context and returns the duration hint of the last focus
        // request, or null if none was made.
        val focus = { ctx().apply { autoplay = true; src = "/sdcard/a.mp3" }; idle(0); shadowOf(am).lastAudioFocusRequest?.durationHint }
        assertEquals(null, focus())
        val opts = SetInnerAudioOptionOptionsJSONObject()
        opts.mixWithOther = false; opts.speakerOn = false; opts.success = cb("success")
        setInnerAudioOptionByJs(opts)
        // speakerOn false turns the speaker off and switches to MODE_IN_COMMUNICATION, and
        // mixWithOther false makes the next play request AUDIOFOCUS_GAIN.
        assertEquals(listOf(false, AudioManager.MODE_IN_COMMUNICATION), listOf(am.isSpeakerphoneOn, am.mode))
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus())
        // Options with nothing set turn the speaker back on and return the mode to normal; log[0]
        // is the success from the first call.
        setInnerAudioOptionByJs(SetInnerAudioOptionOptionsJSONObject())
        assertEquals(listOf(true, AudioManager.MODE_NORMAL, "success"), listOf(am.isSpeakerphoneOn, am.mode, log[0]))
    }

    @Test
    fun onlyTheContextHoldingFocusGivesItUp() {
        val am = shadowOf(UTSAndroid.appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        setInnerAudioOptionByJs(SetInnerAudioOptionOptionsJSONObject().apply { mixWithOther = false })
        val a = ctx().apply { autoplay = true; src = "/sdcard/a.mp3" }
        idle(0)
        val request = am.lastAudioFocusRequest!!.audioFocusRequest
        // Loading the same file in a second context without autoplay leaves the first context
        // playing and its focus held; only pausing the holder abandons exactly that request.
        ctx().src = "/sdcard/a.mp3"
        idle(0)
        assertEquals(false, a.paused)
        assertNull(am.lastAbandonedAudioFocusRequest)
        a.pauseByJs()
        assertSame(request, am.lastAbandonedAudioFocusRequest)
    }
}
