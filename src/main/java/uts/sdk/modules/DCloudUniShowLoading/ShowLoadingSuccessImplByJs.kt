/*
 * Successful showLoading result whose message defaults to "showLoading:ok".
 */
package uts.sdk.modules.DCloudUniShowLoading

open class ShowLoadingSuccessImplByJs(
	errMsg: String = "showLoading:ok"
) : ShowLoadingSuccessImpl(errMsg) {
};
