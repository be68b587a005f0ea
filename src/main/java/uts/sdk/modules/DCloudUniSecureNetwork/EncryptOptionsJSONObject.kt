/*
 * Encryption request from a script: plaintext data plus space and provider strings. If a callback
 * is left null, the proxy drops that outcome.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class EncryptOptionsJSONObject : UTSJSONObject() {
    open lateinit var data: String
    open lateinit var spaceId: String
    open lateinit var provider: String
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
}
