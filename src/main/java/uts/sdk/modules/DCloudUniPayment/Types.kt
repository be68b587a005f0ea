/*
 * Types of the payment module: the provider interface, the options and success result of
 * requestPayment, and a failure type that looks up its message by code, giving an empty message
 * for a code missing from RequestPaymentUniErrors.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uniapp.UniError

/**
 * A payment provider the host registers under type "payment"; requestPayment hands it the options
 * as the caller gave them, and it answers through their callbacks.
 */
interface UniPaymentProvider {
    fun requestPayment(options: RequestPaymentOptions)
}

/**
 * The shape that fail receives; RequestPaymentFailImpl takes all three values from UniError.
 */
interface IRequestPaymentFail {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

/**
 * A failure by code; the message is the code's entry in RequestPaymentUniErrors.
 */
open class RequestPaymentFailImpl(errCode: Number) : UniError(RequestPaymentUniErrorSubject, errCode, RequestPaymentUniErrors[errCode] ?: ""), IRequestPaymentFail

// data: what the provider reports of the paid order.
open class RequestPaymentSuccess(
    open var data: Any? = null
)

/**
 * provider and orderInfo are required at construction; the three callbacks are optional.
 */
open class RequestPaymentOptions(
    open var provider: String,
    open var orderInfo: String,
    open var success: ((res: RequestPaymentSuccess) -> Unit)? = null,
    open var fail: ((err: IRequestPaymentFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
)
