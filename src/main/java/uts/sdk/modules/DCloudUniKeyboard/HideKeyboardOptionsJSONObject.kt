/*
 * Holds optional success, fail and complete callbacks on a UTSJSONObject; hideKeyboardByJs reads
 * them to build typed hide options.
 */
package uts.sdk.modules.DCloudUniKeyboard

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class HideKeyboardOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
