/*
 * Exposes a wrapped InnerAudioContext to JavaScript callers by pure delegation, keeping no state
 * of its own beyond the instance reference. Every property reads and writes the same property on
 * __instance, and each ByJs method calls the matching playback, seek, destroy, on or off method.
 * Event methods turn a UTSCallback into a one-argument function that calls the callback with the
 * event value. They store that function on the callback's fnJS and reuse it on later calls. A
 * different UTSCallback object always gets its own fresh wrapper.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import io.dcloud.uts.UTSCallback

open class InnerAudioContextByJsProxy(ins: InnerAudioContext) {
    // 用于存储 InnerAudioContext 的实例
    open lateinit var __instance: InnerAudioContext
    // 在构造函数中初始化 __instance
    init {
        // Assigned during construction, so the lateinit field is set before any property or method
        // can read it. Reassigning __instance later sends all later calls to the new context.
        __instance = ins
    }
    /**
     * Like every property below, this has no backing value: the getter and setter go straight to
     * __instance, so a read returns whatever the wrapped context reports at that moment.
     */
    open var duration: Number
        get() = __instance.duration
        set(value) {
            __instance.duration = value
        }
    open var currentTime: Number
        get() = __instance.currentTime
        set(value) {
            __instance.currentTime = value
        }
    open var paused: Boolean
        get() = __instance.paused
        set(value) {
            __instance.paused = value
        }
    open var src: String
        get() = __instance.src
        set(value) {
            __instance.src = value
        }
    open var startTime: Number
        get() = __instance.startTime
        set(value) {
            __instance.startTime = value
        }
    open var buffered: Number
        get() = __instance.buffered
        set(value) {
            __instance.buffered = value
        }
    open var autoplay: Boolean
        get() = __instance.autoplay
        set(value) {
            __instance.autoplay = value
        }
    open var loop: Boolean
        get() = __instance.loop
        set(value) {
            __instance.loop = value
        }
    open var obeyMuteSwitch: Boolean
        get() = __instance.obeyMuteSwitch
        set(value) {
            __instance.obeyMuteSwitch = value
        }
    open var volume: Number
    get() = __instance.volume
    set(value) {
        __instance.volume = value
    }
    /**
     * The only nullable property here; null is passed to and from the wrapped context unchanged.
     */
    open var playbackRate: Number?
    get() = __instance.playbackRate
    set(value) {
        __instance.playbackRate = value
    }

    open var cache: Boolean
    get() = __instance.cache
    set(value) {
        __instance.cache = value
    }

    /**
     * The control methods add no checks or state of their own; calling one after destroyByJs does
     * whatever the wrapped context does in that case.
     */
    open fun pauseByJs() {
        __instance.pause()
    }
    open fun stopByJs() {
        __instance.stop()
    }
    open fun playByJs() {
        __instance.play()
    }
    /**
     * position is forwarded as given, with no range check or unit conversion here.
     */
    open fun seekByJs(position: Number) {
        __instance.seek(position)
    }
    open fun destroyByJs() {
        __instance.destroy()
    }
    // 包装函数缓存在 callback.fnJS 上，使 on/off 拿到的是同一个函数实例
    open fun onCanplayByJs(callback: UTSCallback) {
        // Trace: the first call with callback C finds C.fnJS null, creates a lambda that calls
        // C.invoke(value), saves it to C.fnJS and registers it. A later offCanplayByJs(C) finds
        // fnJS set and passes that same lambda. The cast to Function1<Any, Unit> is unchecked
        // because generic types are erased at runtime.
        __instance.onCanplay((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onPlayByJs(callback: UTSCallback) {
        __instance.onPlay((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onPauseByJs(callback: UTSCallback) {
        __instance.onPause((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onStopByJs(callback: UTSCallback) {
        __instance.onStop((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onEndedByJs(callback: UTSCallback) {
        __instance.onEnded((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onTimeUpdateByJs(callback: UTSCallback) {
        __instance.onTimeUpdate((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onErrorByJs(callback: UTSCallback) {
        __instance.onError((if (callback.fnJS != null) callback.fnJS else {
            // Declares its parameter as ICreateInnerAudioContextFail, but if C.fnJS was already
            // filled by another event method, the Any-typed wrapper is reused. fnJS is one slot
            // per callback object, shared by all events.
            callback.fnJS = { value: ICreateInnerAudioContextFail -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<ICreateInnerAudioContextFail, Unit>)
    }
    open fun onWaitingByJs(callback: UTSCallback) {
        __instance.onWaiting((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onSeekingByJs(callback: UTSCallback) {
        __instance.onSeeking((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun onSeekedByJs(callback: UTSCallback) {
        __instance.onSeeked((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    /**
     * Off methods use the same lookup, so when fnJS is still null (the callback was never passed
     * to an on method), a new wrapper is built, cached and handed to offCanplay.
     */
    open fun offCanplayByJs(callback: UTSCallback) {
        __instance.offCanplay((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offPlayByJs(callback: UTSCallback) {
        __instance.offPlay((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offPauseByJs(callback: UTSCallback) {
        __instance.offPause((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offStopByJs(callback: UTSCallback) {
        __instance.offStop((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offEndedByJs(callback: UTSCallback) {
        __instance.offEnded((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offTimeUpdateByJs(callback: UTSCallback) {
        __instance.offTimeUpdate((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    /**
     * Mirrors onErrorByJs: it builds an ICreateInnerAudioContextFail-typed wrapper only when fnJS
     * is empty, and otherwise passes the cached one.
     */
    open fun offErrorByJs(callback: UTSCallback) {
        __instance.offError((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: ICreateInnerAudioContextFail -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<ICreateInnerAudioContextFail, Unit>)
    }
    open fun offWaitingByJs(callback: UTSCallback) {
        __instance.offWaiting((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offSeekingByJs(callback: UTSCallback) {
        __instance.offSeeking((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
    open fun offSeekedByJs(callback: UTSCallback) {
        __instance.offSeeked((if (callback.fnJS != null) callback.fnJS else {
            callback.fnJS = { value: Any -> callback.invoke(value) }
            callback.fnJS
        }) as Function1<Any, Unit>)
    }
}
