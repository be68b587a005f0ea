/*
 * Keeps the mixing and speaker settings for every player in the process and applies them through
 * AudioManager. A player asks for focus when it starts and gives it up when it stops. Only the
 * latest request is held, so a new request first abandons the previous one, whoever made it.
 * audioAttributes follows the speaker setting, and a player picks the attributes up when it loads.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * The process-wide audio settings of setInnerAudioOption, consulted by every AudioPlayer when it plays.
 */
open class AudioFocusHelper private constructor(private val context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Defaults to true, so requestFocus does nothing until setMixWithOther(false) is called.
     */
    private var mixWithOther = true
    private var speakerOn = true
    private var focusRequest: AudioFocusRequest? = null
    /**
     * The player whose request is held; abandonFocus compares owners by identity.
     */
    private var focusOwner: Any? = null

    // Mixing with other audio: playing asks for no focus, so other audio keeps playing.
    open fun setMixWithOther(mix: Boolean) {
        mixWithOther = mix
        // Turning mixing on gives up any held focus at once; turning it off takes effect at the
        // next requestFocus.
        if (mix) abandonFocus()
    }

    // Off: output goes to the earpiece (communication mode, voice-call usage) instead of the speaker.
    open fun setSpeakerOn(on: Boolean) {
        speakerOn = on
        // Sets AudioManager's mode and speakerphone directly, so the change applies at once
        // whether or not anything is playing.
        audioManager.mode = if (on) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = on
    }

    /**
     * Built fresh on each call; AudioPlayer sets them only when it loads, so a speaker change
     * reaches a player at its next load.
     */
    open fun audioAttributes(): AudioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .setUsage(if (speakerOn) AudioAttributes.USAGE_MEDIA else AudioAttributes.USAGE_VOICE_COMMUNICATION)
        .build()

    // Called when a player (owner) starts. Unless mixing, asks for focus, which pauses other audio;
    // onLoss runs when another player takes the focus away.
    open fun requestFocus(owner: Any, onLoss: () -> Unit) {
        if (mixWithOther) return
        // Drops any earlier request first, so at most one request is held.
        abandonFocus()
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes())
            .setOnAudioFocusChangeListener { change ->
                if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) onLoss()
            }
            .build()
        focusRequest = request
        focusOwner = owner
        // The request is kept whatever requestAudioFocus returns, so abandonFocus can release it
        // later.
        audioManager.requestAudioFocus(request)
    }

    // A player gives the focus up only while it holds it; with no owner it is given up whoever holds it.
    open fun abandonFocus(owner: Any? = null) {
        // Identity check: a different player stopping leaves the holder's focus in place.
        if (owner != null && owner !== focusOwner) return
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }

    companion object {
        private var instance: AudioFocusHelper? = null

        // One per process, that is per application context.
        @Synchronized
        fun getInstance(context: Context): AudioFocusHelper {
            // Falls back to the given context when applicationContext is null.
            val app = context.applicationContext ?: context
            // The instance is reused only while its context is the same object; another context
            // replaces it, and the old settings can no longer be reached through getInstance.
            return instance?.takeIf { it.context === app } ?: AudioFocusHelper(app).also { instance = it }
        }
    }
}
