/*
 * Carries options for truncating filePath to length; both are lateinit and must be assigned before
 * being read.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class TruncateFileOptionsJSONObject : UTSJSONObject() {
    lateinit var filePath: String
    lateinit var length: Number
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
