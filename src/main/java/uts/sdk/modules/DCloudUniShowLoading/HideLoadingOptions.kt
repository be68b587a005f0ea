/*
 * Option and result types of hideLoading; by default, success carries "hideLoading:ok" and fail
 * carries "hideLoading:fail cancel" with errCode 4.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSObject

/**
 * Options of hideLoading; with no loadingPage every loading page of the current page closes.
 */
open class HideLoadingOptions(
	open var loadingPage: UniPage? = null,
	open var success: ((res: HideLoadingSuccessImpl) -> Unit)? = null,
	open var fail: ((res: HideLoadingFailImpl) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

/**
 * Created with its default errMsg unless a caller passes another one.
 */
open class HideLoadingSuccessImpl(
	open var errMsg: String = "hideLoading:ok"
) : UTSObject()

open class HideLoadingFailImpl(
	open var errMsg: String = "hideLoading:fail cancel",
	open var errCode: Number = 4
) : UTSObject()
