/*
 * Failed showLoading result whose message defaults to "showLoading:fail cancel" and whose code
 * defaults to 4.
 */
package uts.sdk.modules.DCloudUniShowLoading

open class ShowLoadingFailImplByJs(
	errMsg: String = "showLoading:fail cancel",
	errCode: Number = 4
) : ShowLoadingFailImpl(errMsg, errCode) {
};
