/*
 * Holds showLoading options as a JSON object, which showLoadingByJs copies field by field into
 * ShowLoadingOptions while wrapping the callbacks. iosSpinner starts as true, while every other
 * field starts as null.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ShowLoadingOptionsJSONObject(
) : UTSJSONObject() {

	/**
	 * * 提示的内容
	 */
	open var title: String? = null

	/**
	 * * 是否显示蒙层
	 */
	open var mask: Boolean? = null

	/**
	 * * iOS 相关选项，默认：true
	 */
	open var iosSpinner: Boolean? = true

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
