/*
 * Failed hideLoading result whose message defaults to "hideLoading:fail cancel" and whose code
 * defaults to 4.
 */
package uts.sdk.modules.DCloudUniShowLoading

open class HideLoadingFailImplByJs(
	errMsg: String = "hideLoading:fail cancel",
	errCode: Number = 4
) : HideLoadingFailImpl(errMsg, errCode) {
};
