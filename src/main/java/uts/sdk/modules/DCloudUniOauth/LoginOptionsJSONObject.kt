/*
 * Holds login options arriving as a JSON object; loginByJs copies provider, scopes, timeout and
 * onlyAuthorize and wraps the three callbacks into LoginOptions.
 */
package uts.sdk.modules.DCloudUniOauth

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Oauth 登录接口参数。
 */
open class LoginOptionsJSONObject : UTSJSONObject() {
    open var provider: String? = null
    open var scopes: Any? = null
    open var timeout: Number? = null
    open var onlyAuthorize: Boolean? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
