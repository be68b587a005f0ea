/*
 * Holds options for closing an image preview from JavaScript; every callback is optional, and
 * complete is a plain Kotlin function.
 */
package uts.sdk.modules.DCloudUniPreviewImage

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

public open class ClosePreviewImageOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: ((res: Any) -> Unit)? = null
}
