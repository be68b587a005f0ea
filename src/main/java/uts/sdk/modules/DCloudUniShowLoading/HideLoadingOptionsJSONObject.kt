/*
 * Holds hide-loading options as a JSON object. hideLoadingByJs in Index.kt copies loadingPage from
 * it and wraps its three callbacks into HideLoadingOptions before calling hideLoading.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class HideLoadingOptionsJSONObject(
) : UTSJSONObject() {

	/**
	 * * 不填则关闭全部 loading
	 */
	open var loadingPage: UniPage? = null

	/**
	 * * 接口调用成功的回调函数
	 */
	open var success: UTSCallback? = null

	/**
	 * * 接口调用失败的回调函数
	 */
	open var fail: UTSCallback? = null

	/**
	 * * 接口调用结束的回调函数（调用成功、失败都会执行）
	 */
	open var complete: UTSCallback? = null
	;
}
