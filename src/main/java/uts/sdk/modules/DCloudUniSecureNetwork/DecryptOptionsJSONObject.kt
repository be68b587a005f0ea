/*
 * Holds the decryption request a script sends through the bridge. The proxy's decryptByJs reads it
 * field by field and passes the fields on.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class DecryptOptionsJSONObject : UTSJSONObject() {
    open lateinit var data: String
    open lateinit var key: String
    open lateinit var spaceId: String
    open lateinit var provider: String
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
}
