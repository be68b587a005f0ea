/*
 * Holds the options for appending data to a file: a target path, the data, an optional encoding
 * and optional result callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The data field is typed Any, so text and binary both fit, and filePath and data throw if read
 * before they are set.
 */
open class AppendFileOptionsJSONObject : UTSJSONObject() {

    // 要写入的文件路径（本地路径）
    lateinit var filePath: String;

    // 要写入的文本或二进制数据
    lateinit var data: Any;

    // 指定写入文件的字符编码
    var encoding: String? = null;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
