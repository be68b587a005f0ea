/*
 * Carries options for removing dirPath; recursive defaults to false, so only an explicit true
 * changes it.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RmDirOptionsJSONObject : UTSJSONObject() {
    lateinit var dirPath: String
    var recursive: Boolean = false
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
