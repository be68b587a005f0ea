/*
 * Routes a payment request to a payment provider looked up by name, and holds the error codes and
 * messages that failures are reported with under the subject uni-requestPayment. The JS entry
 * point converts its JSON options into typed options and calls requestPayment, so both paths share
 * the same lookup and fallback.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.getProvider

val RequestPaymentUniErrorSubject = "uni-requestPayment"

/**
 * Maps each numeric error code to its English message; 700605 is the code the fallback in
 * requestPayment reports when no provider is found.
 */
val RequestPaymentUniErrors: Map<Number, String> = Map(
    _uA(
        _uA(
            700600,
            "The payment result is unknown (it may have been successfully paid). Please check the payment status of the order in the merchant order list."
        ),
        _uA(
            701100,
            "Order payment failure."
        ),
        _uA(
            701110,
            "Repeat the request."
        ),
        _uA(
            700601,
            "The user canceled midway."
        ),
        _uA(
            700602,
            "Network connection error."
        ),
        _uA(
            700603,
            "Payment result unknown (may have been successfully paid), please check the payment status of the order in the merchant order list."
        ),
        _uA(
            700607,
            "Payment not completed."
        ),
        _uA(
            700608,
            "Parameter error."
        ),
        _uA(
            700000,
            "Other payment errors."
        ),
        _uA(
            700604,
            "Wechat is not installed."
        ),
        _uA(
            700605,
            "Failed to get provider."
        ),
        _uA(
            700800,
            "URL Scheme is not configured."
        ),
        _uA(
            700801,
            "Universal Link is not configured."
        )
    )
)

val requestPayment: (options: RequestPaymentOptions) -> Unit = fun(options: RequestPaymentOptions) {
    // Looks up a provider in the payment category by the caller's provider name; a null result
    // casts to null, which sends control to the fallback branch.
    val provider = UTSAndroid.getProvider("payment", options.provider) as UniPaymentProvider?
    if (provider != null) {
        provider.requestPayment(options)
    } else {
        // No payment provider registered under this name: report 700605 to fail and complete
        val impl = RequestPaymentFailImpl(700605)
        // fail runs before complete, both get the same error object, and either callback may be
        // absent.
        options.fail?.invoke(impl)
        options.complete?.invoke(impl)
    }
}

fun requestPaymentByJs(options: RequestPaymentOptionsJSONObject) {
    // Each JS callback is wrapped in a typed lambda that forwards its argument unchanged, so a JS
    // callback left null is simply skipped.
    requestPayment(
        RequestPaymentOptions(
            options.provider,
            options.orderInfo,
            { res: RequestPaymentSuccess ->
                options.success?.invoke(res)
            },
            { err: IRequestPaymentFail ->
                options.fail?.invoke(err)
            },
            { info: Any ->
                options.complete?.invoke(info)
            }
        )
    )
}
