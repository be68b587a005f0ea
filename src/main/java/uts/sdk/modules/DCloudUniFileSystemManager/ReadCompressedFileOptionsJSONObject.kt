/*
 * Holds the path of a compressed file and the name of its decompression algorithm, along with
 * optional result callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The compressionAlgorithm field is required and has no default.
 */
open class ReadCompressedFileOptionsJSONObject : UTSJSONObject() {

    // 要读取的压缩文件的路径 (本地路径)
    lateinit var filePath: String;

    // 压缩文件的解压算法
    lateinit var compressionAlgorithm: String;

    // success 接口调用成功的回调函数。
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数。
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）。
    var complete: UTSCallback? = null;
}
