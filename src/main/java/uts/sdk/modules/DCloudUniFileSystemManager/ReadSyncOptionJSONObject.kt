/*
 * Carries options for a read from descriptor fd into arrayBuffer, with no callback fields; length,
 * offset and position stay null when not given.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSJSONObject

open class ReadSyncOptionJSONObject : UTSJSONObject() {
    lateinit var fd: String
    lateinit var arrayBuffer: ArrayBuffer
    var length: Number? = null
    var offset: Number? = null
    var position: Number? = null
}
