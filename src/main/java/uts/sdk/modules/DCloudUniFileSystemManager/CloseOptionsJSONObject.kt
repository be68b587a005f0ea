/*
 * Holds the options for closing an open file descriptor, along with optional success, fail and
 * complete callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The fd field has no default and throws if read before it is set.
 */
open class CloseOptionsJSONObject : UTSJSONObject() {

    // 要关闭的文件描述符
    lateinit var fd: String;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
