/*
 * Types of the oauth module: the provider interface, the options and success results of login and
 * getUserInfo, and a failure type that takes its message from OauthUniErrors by code, giving an
 * empty message for a code missing from the table.
 */
package uts.sdk.modules.DCloudUniOauth

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSJSONObject

/**
 * A sign-in provider the host registers under type "oauth"; login and getUserInfo hand it the options
 * as the caller gave them, and it answers through their callbacks.
 */
interface UniOAuthProvider {
    fun login(options: LoginOptions)
    fun getUserInfo(options: GetUserInfoOptions)
}

/**
 * The shape that fail receives; OauthFailImpl takes all three values from UniError's subject, code
 * and message.
 */
interface IOauthFail {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

/**
 * A failure by code; the message is the code's entry in OauthUniErrors.
 */
open class OauthFailImpl(errCode: Number) : UniError(OauthUniErrorSubject, errCode, OauthUniErrors[errCode] ?: ""), IOauthFail

// code: the authorization code; authResult: the credential and openid (absent when onlyAuthorize).
open class LoginSuccess(
    open var code: String? = null,
    open var authResult: UTSJSONObject? = null
)

/**
 * userInfo has no default, so every success carries an object.
 */
open class GetUserInfoSuccess(
    open var userInfo: UTSJSONObject
)

/**
 * Every field may be left null; scopes is typed Any, so the provider receives whatever shape the
 * caller passed.
 */
open class LoginOptions(
    open var provider: String? = null,
    open var scopes: Any? = null,
    open var timeout: Number? = null,
    open var onlyAuthorize: Boolean? = null,
    open var success: ((res: LoginSuccess) -> Unit)? = null,
    open var fail: ((err: IOauthFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
)

/**
 * Has the same callback trio as LoginOptions, and fail receives an IOauthFail in both.
 */
open class GetUserInfoOptions(
    open var provider: String? = null,
    open var withCredentials: Boolean? = null,
    open var lang: String? = null,
    open var timeout: Number? = null,
    open var success: ((res: GetUserInfoSuccess) -> Unit)? = null,
    open var fail: ((err: IOauthFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
)
