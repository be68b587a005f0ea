/*
 * Holds video-picking request options as a UTSJSONObject; every field except compressed starts
 * null, and compressed starts true, so it stays true unless a caller sets it.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * success and fail are UTSCallback, while complete is a Kotlin function that takes one nullable
 * result.
 */
open class ChooseVideoOptionsJSONObject : UTSJSONObject() {
	/**
	 * 视频选择的来源
	 */
	var sourceType: UTSArray<String>? = null

	/**
	 * 视频录制的最大时长
	 */
	var maxDuration: Number? = null

	/**
	 * 指定摄像头
	 */
	var camera: String? = null

	/**
	 * 是否压缩所选的视频，默认 true
	 */
	var compressed: Boolean? = true

	/**
	 * 根据文件拓展名过滤，每一项都不能是空字符串。
	 */
	var extension: UTSArray<String>? = null

	/**
	 * 页面方向
	 */
	var pageOrientation: String? = null

	/**
	 * 相册模式
	 */
	var albumMode: String? = null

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
