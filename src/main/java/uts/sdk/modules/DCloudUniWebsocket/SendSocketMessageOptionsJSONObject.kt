package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * @description 完整的 SendSocketMessageOptions 定义
 */
open class SendSocketMessageOptionsJSONObject : UTSJSONObject() {
    // 需要发送的内容
    open lateinit var data: Any;
    // 接口调用成功的回调函数
    open var success: UTSCallback? = null;
    // 接口调用失败的回调函数
    open var fail: UTSCallback? = null;
    // 接口调用结束的回调函数（调用成功、失败都会执行）
    open var complete: UTSCallback? = null;
}
