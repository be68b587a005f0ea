package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * @description 完整的 CloseSocketOptions 定义
 */
open class CloseSocketOptionsJSONObject : UTSJSONObject() {
    // 关闭码
    open var code: Number? = null;
    // 关闭原因描述
    open var reason: String? = null;
    // 接口调用成功的回调函数
    open var success: UTSCallback? = null;
    // 接口调用失败的回调函数
    open var fail: UTSCallback? = null;
    // 接口调用结束的回调函数（调用成功、失败都会执行）
    open var complete: UTSCallback? = null;
}
