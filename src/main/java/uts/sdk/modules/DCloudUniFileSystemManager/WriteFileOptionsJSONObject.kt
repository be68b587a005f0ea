/*
 * Carries options for writing data to filePath; data is typed Any, and encoding is null when not
 * specified.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class WriteFileOptionsJSONObject : UTSJSONObject() {
    lateinit var filePath: String
    lateinit var data: Any
    var encoding: String? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
