/*
 * Option and result types of showLoading; by default, success carries "showLoading:ok" and fail
 * carries "showLoading:fail cancel" with errCode 4.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uts.UTSObject

/**
 * Options of showLoading. The dialog page gets title, mask and iosSpinner as JSON; the callbacks
 * stay with the module.
 */
open class ShowLoadingOptions(
	open var title: String? = null,
	open var mask: Boolean? = null,
	open var iosSpinner: Boolean? = null,
	open var success: ((res: ShowLoadingSuccessImpl) -> Unit)? = null,
	open var fail: ((res: ShowLoadingFailImpl) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

/**
 * Created with its default errMsg unless a caller passes another one.
 */
open class ShowLoadingSuccessImpl(
	open var errMsg: String = "showLoading:ok"
) : UTSObject()

open class ShowLoadingFailImpl(
	open var errMsg: String = "showLoading:fail cancel",
	open var errCode: Number = 4
) : UTSObject()
