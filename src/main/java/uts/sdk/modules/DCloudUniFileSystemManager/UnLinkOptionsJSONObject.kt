/*
 * Carries options for unlinking filePath, with success, fail and complete left null unless set.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class UnLinkOptionsJSONObject : UTSJSONObject() {
    lateinit var filePath: String
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
