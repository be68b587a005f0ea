/*
 * Holds image-compression request options as a UTSJSONObject; src is lateinit, so reading it
 * before it is assigned throws, while the other fields start null.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * width and height are typed String, whereas compressedWidth and compressedHeight are Number.
 */
open class CompressImageOptionsJSONObject : UTSJSONObject() {
	/**
	 * 图片路径
	 */
	lateinit var src: String

	/**
	 * 压缩后生成图片的质量
	 */
	var quality: Number? = null

	/**
	 * 压缩后生成图片的宽度
	 */
	var width: String? = null

	/**
	 * 压缩后生成图片的高度
	 */
	var height: String? = null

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

	/**
	 * 图片旋转角度
	 */
	var rotate: Number? = null

	/**
	 * 压缩后图片的宽度
	 */
	var compressedWidth: Number? = null

	/**
	 * 压缩后图片的高度
	 */
	var compressedHeight: Number? = null
}
