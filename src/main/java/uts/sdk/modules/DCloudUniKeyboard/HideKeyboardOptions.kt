/*
 * Option and result types for hideKeyboard and for keyboard height events; the success and fail
 * results default to a fixed errMsg, and the height result carries only a number.
 */
package uts.sdk.modules.DCloudUniKeyboard

import io.dcloud.uts.UTSObject

open class HideKeyboardOptions(
    open var success: ((res: HideKeyboardSuccess) -> Unit)? = null,
    open var fail: ((res: HideKeyboardFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

open class HideKeyboardSuccess(open var errMsg: String = "hideKeyboard:ok") : UTSObject()

open class HideKeyboardFail(open var errMsg: String = "hideKeyboard:fail") : UTSObject()

open class OnKeyboardHeightChangeCallbackResult(open var height: Number) : UTSObject()
