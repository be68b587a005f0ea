/*
 * Holds the path of a directory to create, a recursive flag and optional result callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The recursive field defaults to false rather than null, so it always has a value, while dirPath
 * has no default.
 */
open class MkDirOptionsJSONObject : UTSJSONObject() {

    // 创建的目录路径 (本地路径)，支持本地路径。
    lateinit var dirPath: String;

    // 是否在递归创建该目录的上级目录后再创建该目录
    var recursive: Boolean = false;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
