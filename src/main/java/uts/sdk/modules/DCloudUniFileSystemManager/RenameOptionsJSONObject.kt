/*
 * Carries options for renaming oldPath to newPath; both are lateinit, so reading either before
 * assignment throws.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RenameOptionsJSONObject : UTSJSONObject() {
    lateinit var oldPath: String
    lateinit var newPath: String
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
