/*
 * Implements the script-side audio context with one MediaPlayer per src. Setting src releases the
 * old player, builds a new one and prepares it in the background, and the prepared listener starts
 * playback when autoplay is set or play was called early. Listeners are kept per event name and
 * called in registration order, and errors are posted so callbacks registered after src still
 * receive them. While playing, a 250 ms tick emits timeUpdate and focus is held through
 * AudioFocusHelper, which is released whenever ticking stops. The getters read the player live and
 * report zero until it is prepared.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uO

/**
 * The InnerAudioContext over android.media.MediaPlayer. Seconds on the script side, milliseconds on the
 * player; listeners run on the main looper.
 */
open class AudioPlayer : InnerAudioContext {
    /**
     * Bound to the main looper, so ticks and posted errors run on the main thread whatever thread
     * built the player.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Maps each event name to its callbacks, stored as Any and cast back in emit.
     */
    private val listeners = HashMap<String, ArrayList<Any>>()
    private var player: MediaPlayer? = null
    /**
     * False until the prepared listener runs, and again after an error or release; the getters,
     * play, stop and seek all check it.
     */
    private var prepared = false
    /**
     * Remembers a play call made before preparing finished; pause, stop and release forget it.
     */
    private var playWhenPrepared = false
    // The next play begins at startTime: after preparing, stop and ended.
    private var atStart = true
    /**
     * Tells a seek from seek() apart from the seeks that play and stop make, so only the former
     * emits seeked.
     */
    private var userSeek = false
    /**
     * The last network buffering percent, from 0 to 100.
     */
    private var bufferedPercent = 0
    /**
     * Reposts itself every 250 ms until stopTicking or play removes it.
     */
    private val tick = object : Runnable {
        override fun run() {
            emit("timeUpdate", _uO())
            handler.postDelayed(this, 250)
        }
    }

    /**
     * Converts milliseconds to seconds: 125000 ms gives 125.0. Writes to these properties are
     * ignored.
     */
    override var duration: Number
        get() = if (prepared) player!!.duration / 1000.0 else 0
        set(value) {}
    override var currentTime: Number
        get() = if (prepared) player!!.currentPosition / 1000.0 else 0
        set(value) {}
    override var paused: Boolean
        get() = !(prepared && player!!.isPlaying)
        set(value) {}
    /**
     * For a network source the duration is scaled by the buffering percent, so 40 at 200 s gives
     * 80 s; a local source counts as fully buffered.
     */
    override var buffered: Number
        get() = if (isNetwork()) duration.toDouble() * bufferedPercent / 100 else duration
        set(value) {}
    /**
     * Every assignment reloads, even when the src is unchanged.
     */
    override var src: String = ""
        set(value) {
            field = value
            load()
        }
    override var startTime: Number = 0
    override var autoplay: Boolean = false
    /**
     * Applied to the current player at once, and to each new player in load.
     */
    override var loop: Boolean = false
        set(value) {
            field = value
            player?.isLooping = value
        }
    // Only iOS has a mute switch; kept for the script side.
    override var obeyMuteSwitch: Boolean = true
    override var volume: Number = 1
        set(value) {
            field = value
            player?.setVolume(value.toFloat(), value.toFloat())
        }
    /**
     * While paused the rate is only stored; play applies it after start.
     */
    override var playbackRate: Number? = 1
        set(value) {
            field = value
            if (!paused) applyRate()
        }
    override var cache: Boolean = true

    private fun isNetwork() = src.startsWith("http://") || src.startsWith("https://")

    private fun load() {
        // Releasing first means an early return leaves no player behind.
        release()
        // An empty src posts an error and leaves player null, so play then does nothing.
        if (src.isEmpty()) return fail(1107609)
        val p = MediaPlayer()
        player = p
        // Takes the attributes from the helper's current speaker setting; without an app context
        // the player keeps its defaults.
        UTSAndroid.appContext?.let { p.setAudioAttributes(AudioFocusHelper.getInstance(it).audioAttributes()) }
        p.isLooping = loop
        p.setVolume(volume.toFloat(), volume.toFloat())
        p.setOnPreparedListener {
            prepared = true
            emit("canplay", _uO())
            // play() seeks to startTime here, because load left atStart true.
            if (autoplay || playWhenPrepared) play()
        }
        p.setOnCompletionListener {
            stopTicking()
            atStart = true
            emit("ended", _uO())
        }
        p.setOnSeekCompleteListener {
            // Seeks made by play and stop leave userSeek false, so they emit nothing.
            if (userSeek) emit("seeked", _uO())
            userSeek = false
        }
        p.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) emit("waiting", _uO())
            // Returning false leaves the info to the player's own handling.
            false
        }
        p.setOnBufferingUpdateListener { _, percent -> bufferedPercent = percent }
        p.setOnErrorListener { _, _, extra ->
            prepared = false
            stopTicking()
            fail(when (extra) {
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED, MediaPlayer.MEDIA_ERROR_MALFORMED -> 1107604
                MediaPlayer.MEDIA_ERROR_IO, MediaPlayer.MEDIA_ERROR_TIMED_OUT -> if (isNetwork()) 1107602 else 1107603
                else -> 1107605
            })
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            p.setDataSource(src)
            p.prepareAsync()
        } catch (e: Exception) {
            // A throw from setDataSource or prepareAsync is reported by source kind: network
            // sources give 1107602 and all others 1107603.
            fail(if (isNetwork()) 1107602 else 1107603)
        }
    }

    // Posted, so listeners added right after setting src still hear it.
    private fun fail(code: Number) {
        val err = CreateInnerAudioContextFailImpl(code)
        // The error object is built now, but the emit happens on a later pass of the main loop.
        handler.post { emit("error", err) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun emit(event: String, value: Any) {
        // Runs over a copy, so a callback may add or remove listeners; a callback that does not
        // take one argument fails only when it is called.
        listeners[event]?.toList()?.forEach { (it as (Any) -> Unit)(value) }
    }

    private fun on(event: String, callback: Any) {
        // Adding the same callback twice makes it run twice for each event.
        listeners.getOrPut(event) { ArrayList() }.add(callback)
    }

    private fun off(event: String, callback: Any) {
        // Removes every registration of that exact callback object, matched by identity.
        listeners[event]?.removeAll { it === callback }
    }

    private fun applyRate() {
        // A null rate plays at 1.0.
        player?.playbackParams = PlaybackParams().setSpeed((playbackRate ?: 1).toFloat())
    }

    private fun stopTicking() {
        handler.removeCallbacks(tick)
        // Gives up focus only if this player holds it.
        UTSAndroid.appContext?.let { AudioFocusHelper.getInstance(it).abandonFocus(this) }
    }

    private fun release() {
        stopTicking()
        player?.release()
        player = null
        prepared = false
        playWhenPrepared = false
        atStart = true
        // Resets all per-source state, so the next load starts like a new player.
        bufferedPercent = 0
    }

    override fun play() {
        // With no player, after an empty src or destroy, play does nothing.
        val p = player ?: return
        if (!prepared) {
            playWhenPrepared = true
            return
        }
        if (p.isPlaying) return
        // Only the first play after load, stop or end seeks to startTime: startTime 2.5 seeks to
        // 2500 ms, while a resume after pause carries on where it stopped.
        if (atStart) p.seekTo((startTime.toDouble() * 1000).toInt())
        atStart = false
        // Losing focus to another player pauses this one; with mixing on, no focus is requested.
        UTSAndroid.appContext?.let { AudioFocusHelper.getInstance(it).requestFocus(this) { pause() } }
        p.start()
        applyRate()
        emit("play", _uO())
        // Removes any pending tick first, so the tick loop never runs twice.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    override fun pause() {
        playWhenPrepared = false
        // A pause before preparing finishes only cancels the pending play and emits nothing.
        if (paused) return
        player!!.pause()
        stopTicking()
        emit("pause", _uO())
    }

    override fun stop() {
        playWhenPrepared = false
        // When not prepared, only the pending play is dropped and no stop event is sent.
        if (!prepared) return
        if (!paused) player!!.pause()
        stopTicking()
        // Rewinds and sets atStart, so the next play seeks to startTime rather than 0.
        player!!.seekTo(0)
        atStart = true
        emit("stop", _uO())
    }

    override fun seek(position: Number) {
        if (!prepared) return
        // A seek replaces the startTime jump: a play after seeking, even one after stop, continues
        // from the sought position.
        atStart = false
        userSeek = true
        emit("seeking", _uO())
        // Seconds to milliseconds, truncated: 12.3456 gives 12345.
        player!!.seekTo((position.toDouble() * 1000).toInt())
    }

    override fun destroy() {
        // Also forgets every listener, but the object can still load a new src afterwards.
        release()
        listeners.clear()
    }

    /**
     * Each on and off pair works on one event name in the listener map.
     */
    override fun onCanplay(callback: (result: Any) -> Unit) = on("canplay", callback)
    override fun offCanplay(callback: (result: Any) -> Unit) = off("canplay", callback)
    override fun onPlay(callback: (result: Any) -> Unit) = on("play", callback)
    override fun offPlay(callback: (result: Any) -> Unit) = off("play", callback)
    override fun onPause(callback: (result: Any) -> Unit) = on("pause", callback)
    override fun offPause(callback: (result: Any) -> Unit) = off("pause", callback)
    override fun onStop(callback: (result: Any) -> Unit) = on("stop", callback)
    override fun offStop(callback: (result: Any) -> Unit) = off("stop", callback)
    override fun onEnded(callback: (result: Any) -> Unit) = on("ended", callback)
    override fun offEnded(callback: (result: Any) -> Unit) = off("ended", callback)
    override fun onTimeUpdate(callback: (result: Any) -> Unit) = on("timeUpdate", callback)
    override fun offTimeUpdate(callback: (result: Any) -> Unit) = off("timeUpdate", callback)
    override fun onError(callback: (result: ICreateInnerAudioContextFail) -> Unit) = on("error", callback)
    override fun offError(callback: (result: ICreateInnerAudioContextFail) -> Unit) = off("error", callback)
    override fun onWaiting(callback: (result: Any) -> Unit) = on("waiting", callback)
    override fun offWaiting(callback: (result: Any) -> Unit) = off("waiting", callback)
    override fun onSeeking(callback: (result: Any) -> Unit) = on("seeking", callback)
    override fun offSeeking(callback: (result: Any) -> Unit) = off("seeking", callback)
    override fun onSeeked(callback: (result: Any) -> Unit) = on("seeked", callback)
    override fun offSeeked(callback: (result: Any) -> Unit) = off("seeked", callback)
}
