/*
 * Holds the options for fetching user info when they arrive as a JSON object; getUserInfoByJs
 * copies each field into GetUserInfoOptions before dispatching.
 */
package uts.sdk.modules.DCloudUniOauth

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * 获取用户信息接口参数。
 */
open class GetUserInfoOptionsJSONObject : UTSJSONObject() {
    open var withCredentials: Boolean? = null
    open var provider: String? = null
    open var lang: String? = null
    open var timeout: Number? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
