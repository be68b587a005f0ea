/*
 * Holds a file path and a flag for a synchronous open, with no callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSJSONObject

open class OpenFileSyncOptionsJSONObject : UTSJSONObject() {

    // 文件路径，支持本地路径
    lateinit var filePath: String;

    // 文件系统标志
    lateinit var flag: String;
}
