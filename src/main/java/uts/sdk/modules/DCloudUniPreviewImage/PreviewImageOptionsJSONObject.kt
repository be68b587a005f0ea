/*
 * Holds image preview options passed from JavaScript; urls must be assigned before it is read,
 * every other field defaults to null, and current is typed Any.
 */
package uts.sdk.modules.DCloudUniPreviewImage

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

public open class PreviewImageOptionsJSONObject : UTSJSONObject() {
    open var complete: UTSCallback? = null
    open var current: Any? = null
    open var fail: UTSCallback? = null
    open var indicator: String? = null
    open var longPressActions: LongPressActionsOptionsJSONObject? = null
    open var loop: Boolean? = null
    open var showmenu: Boolean? = null
    open var success: UTSCallback? = null
    open lateinit var urls: UTSArray<String>
}
