/*
 * Holds image-picking request options as a UTSJSONObject, with count, extension filters, source
 * and size choices, crop settings and three callbacks; every field starts null, so readers must
 * handle any field left unset.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Crop settings nest as a ChooseImageCropOptions object rather than as plain values.
 */
open class ChooseImageOptionsJSONObject : UTSJSONObject() {
    /**
     * 最大选择图片数量
     */
    var count: Number? = null

    /**
     * 根据文件拓展名过滤，每一项都不能是空字符串。
     */
    var extension: UTSArray<String>? = null

    /**
     * 图片尺寸，可选原图和压缩
     */
    var sizeType: UTSArray<String>? = null

    /**
     * 图片的来源
     */
    var sourceType: UTSArray<String>? = null

    /**
     * 相册模式
     */
    var albumMode: String? = null

    /**
     * 页面方向
     */
    var pageOrientation: String? = null

    /**
     * 图片裁剪参数
     */
    var crop: ChooseImageCropOptions? = null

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
    var complete: UTSCallback? = null
}
