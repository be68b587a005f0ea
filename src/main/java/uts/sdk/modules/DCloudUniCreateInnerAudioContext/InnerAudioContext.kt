/*
 * Declares the contract of an audio player handed to script code. Its mutable properties are read
 * and set directly. play, pause, stop, seek and destroy drive playback. Each on/off pair adds or
 * removes a listener for one playback event. Every event passes its listener an untyped result,
 * except error, which passes an ICreateInnerAudioContextFail carrying a code and message.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

/**
 * An audio context the script side plays through. Times (duration, currentTime, startTime, buffered,
 * seek) are in seconds; duration, currentTime, paused and buffered are read-only there.
 */
interface InnerAudioContext {
    /**
     * The length of the current source in seconds.
     */
    var duration: Number
    /**
     * The playback position in seconds.
     */
    var currentTime: Number
    var paused: Boolean
    var src: String
    /**
     * The position, in seconds, where playback of src begins.
     */
    var startTime: Number
    /**
     * The point in seconds up to which the source is buffered.
     */
    var buffered: Number
    var autoplay: Boolean
    var loop: Boolean
    var obeyMuteSwitch: Boolean
    var volume: Number
    /**
     * Unlike the other numeric properties, this one is nullable.
     */
    var playbackRate: Number?
    var cache: Boolean
    fun play()
    fun pause()
    fun stop()
    /**
     * position is in seconds, like currentTime.
     */
    fun seek(position: Number)
    fun destroy()
    /**
     * Each on method has an off twin that takes a callback of the same type.
     */
    fun onCanplay(callback: (result: Any) -> Unit)
    fun offCanplay(callback: (result: Any) -> Unit)
    fun onPlay(callback: (result: Any) -> Unit)
    fun offPlay(callback: (result: Any) -> Unit)
    fun onPause(callback: (result: Any) -> Unit)
    fun offPause(callback: (result: Any) -> Unit)
    fun onStop(callback: (result: Any) -> Unit)
    fun offStop(callback: (result: Any) -> Unit)
    fun onEnded(callback: (result: Any) -> Unit)
    fun offEnded(callback: (result: Any) -> Unit)
    fun onTimeUpdate(callback: (result: Any) -> Unit)
    fun offTimeUpdate(callback: (result: Any) -> Unit)
    /**
     * Error listeners take the typed failure rather than Any, so they can read errCode and errMsg
     * directly.
     */
    fun onError(callback: (result: ICreateInnerAudioContextFail) -> Unit)
    fun offError(callback: (result: ICreateInnerAudioContextFail) -> Unit)
    fun onWaiting(callback: (result: Any) -> Unit)
    fun offWaiting(callback: (result: Any) -> Unit)
    fun onSeeking(callback: (result: Any) -> Unit)
    fun offSeeking(callback: (result: Any) -> Unit)
    fun onSeeked(callback: (result: Any) -> Unit)
    fun offSeeked(callback: (result: Any) -> Unit)
}
