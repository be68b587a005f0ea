/*
 * Successful hideLoading result whose message defaults to "hideLoading:ok".
 */
package uts.sdk.modules.DCloudUniShowLoading

open class HideLoadingSuccessImplByJs(
	errMsg: String = "hideLoading:ok"
) : HideLoadingSuccessImpl(errMsg) {
};
