/*
 * Holds the options for a video-info request: a lateinit src path, which throws if read before it
 * is set, and three callbacks.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class GetVideoInfoOptionsJSONObject : UTSJSONObject() {
	/**
	 * 视频路径
	 */
	lateinit var src: String

	/**
	 * 接口调用成功的回调函数
	 */
	var success: UTSCallback? = null

	/**
	 * 接口调用失败的回调函数
	 */
	var fail: UTSCallback? = null

	/**
	 * 接口调用结束的回调函数（调用成功、失败都会执行）
	 */
	var complete: ((result: Any?) -> Unit)? = null
}
