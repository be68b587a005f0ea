/*
 * Holds a descriptor and a target length for a synchronous truncate, with no callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSJSONObject

open class FTruncateFileSyncOptionsJSONObject : UTSJSONObject() {

    // 需要截断的文件描述符
    lateinit var fd: String;

    // 文件截断后的长度
    lateinit var length: Number;
}
