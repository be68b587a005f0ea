package uts.sdk.modules.DCloudUniCreateInnerAudioContext

/**
 * What error listeners of an InnerAudioContext receive.
 */
interface ICreateInnerAudioContextFail {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

/**
 * A failure by code; the message is the code's entry in CreateInnerAudioContextUniErrors.
 */
open class CreateInnerAudioContextFailImpl(errCode: Number) : ICreateInnerAudioContextFail {
    override var errSubject: String = CreateInnerAudioUniErrorSubject
    override var errCode: Number = errCode
    override var errMsg: String = CreateInnerAudioContextUniErrors[errCode] ?: ""
}
