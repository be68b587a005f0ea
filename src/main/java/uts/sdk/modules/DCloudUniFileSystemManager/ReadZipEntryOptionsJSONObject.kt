/*
 * Carries options for reading entries from the zip at filePath; encoding, the entry list and the
 * three callbacks stay null unless set.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ReadZipEntryOptionsJSONObject : UTSJSONObject() {
    lateinit var filePath: String
    var encoding: String? = null
    var entries: UTSArray<EntryItem>? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
