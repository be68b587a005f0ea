/*
 * Defines the failure object for the audio context: it implements ICreateInnerAudioContextFail and
 * builds a UniError from the module's error subject, the given code and that code's message.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import io.dcloud.uniapp.UniError

/**
 * What error listeners of an InnerAudioContext receive.
 */
interface ICreateInnerAudioContextFail {
    /**
     * The error domain. The implementation always sets it to CreateInnerAudioUniErrorSubject.
     */
    var errSubject: String
    /**
     * The code used to look up errMsg. A code with no entry in CreateInnerAudioContextUniErrors
     * gets an empty errMsg.
     */
    var errCode: Number
    var errMsg: String
}

/**
 * A failure by code; the message is the code's entry in CreateInnerAudioContextUniErrors.
 */
open class CreateInnerAudioContextFailImpl(errCode: Number) : UniError(CreateInnerAudioUniErrorSubject, errCode, CreateInnerAudioContextUniErrors[errCode] ?: ""), ICreateInnerAudioContextFail
