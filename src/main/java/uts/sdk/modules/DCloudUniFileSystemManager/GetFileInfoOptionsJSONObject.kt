/*
 * Holds the path of a file whose information is asked for, an optional digest algorithm name and
 * optional result callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Only filePath is required, and every other declared field defaults to null.
 */
open class GetFileInfoOptionsJSONObject : UTSJSONObject() {

    // 文件路径，支持本地路径
    lateinit var filePath: String;

    // 计算文件摘要值所用的算法
    var digestAlgorithm: String? = null;

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
