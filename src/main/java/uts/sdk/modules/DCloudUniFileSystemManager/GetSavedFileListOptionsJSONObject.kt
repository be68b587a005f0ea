/*
 * Holds only optional success, fail and complete callbacks; no input field is declared for listing
 * saved files.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * All three callbacks start as null.
 */
open class GetSavedFileListOptionsJSONObject : UTSJSONObject() {

    // success 接口调用成功的回调函数
    var success: UTSCallback? = null;

    // fail 接口调用失败的回调函数
    var fail: UTSCallback? = null;

    // complete 接口调用结束的回调函数（调用成功、失败都会执行）
    var complete: UTSCallback? = null;
}
