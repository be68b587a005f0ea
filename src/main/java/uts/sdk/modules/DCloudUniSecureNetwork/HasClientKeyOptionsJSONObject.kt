/*
 * Asks whether a client key exists for a space and provider. Through the proxy, success receives a
 * Boolean and fail receives a SecureNetworkFail.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class HasClientKeyOptionsJSONObject : UTSJSONObject() {
    open lateinit var spaceId: String
    open lateinit var provider: String
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
}
