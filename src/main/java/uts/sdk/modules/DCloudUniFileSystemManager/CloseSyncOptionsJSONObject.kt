/*
 * Holds only the descriptor to close for a synchronous close, with no callbacks.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSJSONObject

open class CloseSyncOptionsJSONObject : UTSJSONObject() {

    // 要关闭的文件描述符
    lateinit var fd: String;
}
