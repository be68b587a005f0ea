/*
 * Holds the arguments for reading from an open descriptor into a buffer the caller supplies: the
 * descriptor, the buffer, optional offset, length and position, and callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The offset, length and position fields are nullable Numbers, while fd and arrayBuffer are
 * lateinit and throw if read before they are set.
 */
open class ReadOptionJSONObject : UTSJSONObject() {

    // 要读取的文件的描述
    lateinit var fd: String;

    // 数据写入缓存区的起始偏移量
    var offset: Number? = null;

    // 要从文件读取的字节数
    var length: Number? = null;

    // 从文件的哪个位置开始读
    var position: Number? = null;

    // 读取数据写入的缓冲区
    lateinit var arrayBuffer: ArrayBuffer;

    // success 接口调用成功的回调函数。
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数。
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）。
    var complete: UTSCallback? = null;
}
