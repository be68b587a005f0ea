/*
 * Carries options for a stat query on path, with recursive defaulting to false and nullable
 * callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StatOptionsJSONObject : UTSJSONObject() {
    lateinit var path: String
    var recursive: Boolean = false
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
