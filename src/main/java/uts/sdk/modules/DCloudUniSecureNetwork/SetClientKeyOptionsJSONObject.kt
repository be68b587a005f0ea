/*
 * Request to store a client key for a space and provider. setClientKeyByJs passes clientKey and
 * then key to the manager, in that order.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class SetClientKeyOptionsJSONObject : UTSJSONObject() {
    open lateinit var spaceId: String
    open lateinit var provider: String
    open lateinit var clientKey: String
    open lateinit var key: String
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
}
