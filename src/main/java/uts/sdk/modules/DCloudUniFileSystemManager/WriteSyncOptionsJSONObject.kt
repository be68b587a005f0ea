/*
 * Holds fd, data and optional length, offset, position and encoding for a write, with no callback
 * fields.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSJSONObject

open class WriteSyncOptionsJSONObject : UTSJSONObject() {
    lateinit var fd: String
    lateinit var data: Any
    var length: Number? = null
    var offset: Number? = null
    var position: Number? = null
    var encoding: String? = null
}
