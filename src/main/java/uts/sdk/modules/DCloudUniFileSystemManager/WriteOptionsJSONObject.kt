/*
 * Carries options for a write through descriptor fd: data typed Any, optional length, offset,
 * position and encoding, and nullable success, fail and complete callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class WriteOptionsJSONObject : UTSJSONObject() {
    lateinit var fd: String
    lateinit var data: Any
    var length: Number? = null
    var offset: Number? = null
    var position: Number? = null
    var encoding: String? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
