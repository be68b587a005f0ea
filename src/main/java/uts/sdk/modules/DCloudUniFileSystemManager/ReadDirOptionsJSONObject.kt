/*
 * Holds the path of a directory whose entries are to be read, along with optional success, fail
 * and complete callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The dirPath field throws if read before it is set.
 */
open class ReadDirOptionsJSONObject : UTSJSONObject() {

    // 需要读取的目录路径 (本地路径)
    lateinit var dirPath: String;

    // success 接口调用成功的回调函数。
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数。
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）。
    var complete: UTSCallback? = null;
}
