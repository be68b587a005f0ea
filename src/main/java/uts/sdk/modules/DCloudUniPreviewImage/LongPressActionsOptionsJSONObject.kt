/*
 * Holds the long-press action sheet options from JavaScript; itemList must be assigned before it
 * is read, while itemColor and the callbacks may stay null.
 */
package uts.sdk.modules.DCloudUniPreviewImage

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

public open class LongPressActionsOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var itemColor: String? = null
    open lateinit var itemList: UTSArray<String>
    open var complete: UTSCallback? = null
}
