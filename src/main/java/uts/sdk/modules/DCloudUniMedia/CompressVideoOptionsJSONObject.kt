/*
 * Holds video-compression request options as a UTSJSONObject, with a required source and optional
 * quality, bitrate, fps and resolution.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * src is lateinit, so reading it before it is set throws UninitializedPropertyAccessException; the
 * other fields start null.
 */
open class CompressVideoOptionsJSONObject : UTSJSONObject() {
    /**
     * 音视频资源地址
     */
    lateinit var src: String

    /**
     * 压缩等级
     */
    var quality: String? = null

    /**
     * 码率
     */
    var bitrate: Number? = null

    /**
     * 帧率
     */
    var fps: Number? = null

    /**
     * 分辨率
     */
    var resolution: Number? = null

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
