/*
 * Robolectric tests for requestPaymentByJs, which finds the provider registered under "payment" by
 * name and passes it typed options built from the JSON ones. A provider that is found answers by
 * itself. A missing one leads to a fail and a complete that carry the same error.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSProviders
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val calls = mutableListOf<Pair<String, Any?>>()
    private fun cb(name: String) = UTSCallback { calls.add(name to it[0]) }
    /**
     * Every request carries the order "order-1" and records success, fail and complete.
     */
    private fun request(provider: String) = requestPaymentByJs(RequestPaymentOptionsJSONObject().also {
        it.provider = provider; it.orderInfo = "order-1"
        it.success = cb("success"); it.fail = cb("fail"); it.complete = cb("complete")
    })

    @Test
    fun registeredBillingStandInGetsTheOrderAndAnswersUnpaid() {
        var order = ""
        // A billing stand-in: never paid
        UTSProviders.register("payment", "demo", object : UniPaymentProvider {
            override fun requestPayment(options: RequestPaymentOptions) {
                order = options.orderInfo
                // The provider fails with 700607 and does not call complete.
                options.fail?.invoke(RequestPaymentFailImpl(700607))
            }
        })
        request("demo")
        assertEquals("order-1", order)
        // Only the provider's own fail arrives, and the bridge adds no complete for a provider
        // that was found.
        assertEquals(listOf("fail"), calls.map { it.first })
        // The message is derived from the code given to RequestPaymentFailImpl.
        assertEquals("Payment not completed.", (calls[0].second as IRequestPaymentFail).errMsg)
    }

    @Test
    fun unknownProviderFailsThenCompletesWith700605() {
        request("nobody")
        assertEquals(listOf("fail", "complete"), calls.map { it.first })
        val e = calls[0].second as IRequestPaymentFail
        // One error instance goes to both fail and complete.
        assertEquals(e, calls[1].second)
        assertEquals(listOf(700605, "Failed to get provider.", "uni-requestPayment"), listOf(e.errCode, e.errMsg, e.errSubject))
    }
}
