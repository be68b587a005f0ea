package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * @description 完整的 ConnectSocketOptions 定义
 */
open class ConnectSocketOptionsJSONObject : UTSJSONObject() {
    // 开发者服务器接口地址
    open lateinit var url: String;
    // HTTP Header
    open var header: UTSJSONObject? = null;
    // 子协议数组
    open var protocols: UTSArray<String>? = null;
    // 接口调用成功的回调函数
    open var success: UTSCallback? = null;
    // 接口调用失败的回调函数
    open var fail: UTSCallback? = null;
    // 接口调用结束的回调函数（调用成功、失败都会执行）
    open var complete: UTSCallback? = null;
}
