/*
 * Holds a descriptor and a target length for truncating an open file, along with optional result
 * callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The length field is a Number, so integer and floating values both fit, and neither fd nor length
 * has a default.
 */
open class FTruncateFileOptionsJSONObject : UTSJSONObject() {

    // 需要截断的文件描述符
    lateinit var fd: String;

    // 文件截断后的长度
    lateinit var length: Number;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
