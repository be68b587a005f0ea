/*
 * Holds payment options passed from JavaScript; provider and orderInfo must be set before they are
 * read, while callbacks may stay null.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

public open class RequestPaymentOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
    open lateinit var provider: String
    open lateinit var orderInfo: String
}
