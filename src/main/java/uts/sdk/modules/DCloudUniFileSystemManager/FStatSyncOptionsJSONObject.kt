/*
 * Holds only a file descriptor for a synchronous status query, with no callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSJSONObject

open class FStatSyncOptionsJSONObject : UTSJSONObject() {

    // 文件描述符
    lateinit var fd: String;
}
