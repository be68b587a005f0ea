/*
 * Holds a source path and a destination path for copying a file, along with optional success, fail
 * and complete callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Both paths are lateinit and have to be set before they are read.
 */
open class CopyFileOptionsJSONObject : UTSJSONObject() {

    // 源文件路径，支持本地路径
    lateinit var srcPath: String;

    // 目标文件路径，支持本地路径
    lateinit var destPath: String;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
