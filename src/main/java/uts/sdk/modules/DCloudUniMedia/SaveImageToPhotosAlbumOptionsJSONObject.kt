/*
 * Holds the options for saving an image to the photo album: a lateinit filePath that throws if
 * read before it is set, plus three callbacks.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SaveImageToPhotosAlbumOptionsJSONObject : UTSJSONObject() {
	/**
	 * 要保存的图片路径
	 */
	lateinit var filePath: String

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
