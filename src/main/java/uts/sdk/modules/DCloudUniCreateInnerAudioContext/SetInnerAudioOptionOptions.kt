/*
 * Holds the arguments of setInnerAudioOption: three optional switches and the usual success, fail
 * and complete callbacks. Failures reach fail as the module's ICreateInnerAudioContextFail.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

/**
 * Options of setInnerAudioOption; an option left null keeps its default.
 */
open class SetInnerAudioOptionOptions(
    open var mixWithOther: Boolean? = null,
    open var speakerOn: Boolean? = null,
    open var obeyMuteSwitch: Boolean? = null,
    open var success: ((result: SetInnerAudioOptionSuccess) -> Unit)? = null,
    open var fail: ((result: ICreateInnerAudioContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
)

/**
 * The success result carries no fields. Its arrival alone signals that the options were applied.
 */
open class SetInnerAudioOptionSuccess
