/*
 * Wraps the JSON payload that a script wants turned into a client-key payload, along with optional
 * callbacks. Reading data while unset throws.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class EncryptGetClientKeyPayloadOptionsJSONObject : UTSJSONObject() {
    open lateinit var data: UTSJSONObject
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
}
