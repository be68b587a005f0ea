/*
 * Holds a file path and a flag string for opening a file, along with optional result callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Both filePath and flag are lateinit and have no defaults.
 */
open class OpenFileOptionsJSONObject : UTSJSONObject() {

    // 文件路径，支持本地路径
    lateinit var filePath: String;

    // 文件系统标志
    lateinit var flag: String;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
