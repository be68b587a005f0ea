/*
 * Carries options for saving a file from tempFilePath; filePath is optional and null when the
 * caller omits it.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SaveFileOptionsJSONObject : UTSJSONObject() {
    lateinit var tempFilePath: String
    var filePath: String? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
