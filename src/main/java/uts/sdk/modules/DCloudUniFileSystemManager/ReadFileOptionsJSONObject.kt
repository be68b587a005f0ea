/*
 * Holds the path of a file to read, an optional character encoding and optional result callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The encoding field may stay null, and only filePath has no default.
 */
open class ReadFileOptionsJSONObject : UTSJSONObject() {

    // 要读取的文件的路径 (本地路径)
    lateinit var filePath: String;

    // 指定读取文件的字符编码
    var encoding: String? = null;

    // success 接口调用成功的回调函数。
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数。
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）。
    var complete: UTSCallback? = null;
}
