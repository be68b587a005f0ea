/*
 * Routes login and user-info requests to the OAuth provider registered under the requested name.
 * The ByJs functions turn JSON-object options into typed options whose callbacks forward to the JS
 * ones, then call login or getUserInfo. When no provider is found, fail and then complete get the
 * same 1310600 error, and success is not called.
 */
package uts.sdk.modules.DCloudUniOauth

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.getProvider

/**
 * Code 1310600 is the one raised below when no provider is found.
 */
val OauthUniErrors: Map<Number, String> = Map<Number, String>(
    _uA(
        _uA(1310600, "服务供应商获取失败")
    )
)

val OauthUniErrorSubject: String = "uni-oauth"

val login: (options: LoginOptions) -> Unit = fun(options: LoginOptions) {
    // A null provider name is looked up as an empty string rather than skipping the lookup; only a
    // null result takes the error path.
    val provider = UTSAndroid.getProvider<UniOAuthProvider>("oauth", options.provider ?: "")
    if (provider != null) {
        provider.login(options)
    } else {
        val e = OauthFailImpl(1310600)
        options.fail?.invoke(e)
        options.complete?.invoke(e)
    }
}

val getUserInfo: (options: GetUserInfoOptions) -> Unit = fun(options: GetUserInfoOptions) {
    val provider = UTSAndroid.getProvider<UniOAuthProvider>("oauth", options.provider ?: "")
    if (provider != null) {
        provider.getUserInfo(options)
    } else {
        val e = OauthFailImpl(1310600)
        options.fail?.invoke(e)
        options.complete?.invoke(e)
    }
}

/**
 * Each wrapper uses ?.invoke, so an unset JS callback is silently skipped.
 */
fun loginByJs(options: LoginOptionsJSONObject) {
    login(
        LoginOptions(
            provider = options.provider,
            scopes = options.scopes,
            timeout = options.timeout,
            onlyAuthorize = options.onlyAuthorize,
            success = {
                options.success?.invoke(it)
            },
            fail = {
                options.fail?.invoke(it)
            },
            complete = {
                options.complete?.invoke(it)
            },
        )
    )
}

fun getUserInfoByJs(options: GetUserInfoOptionsJSONObject) {
    getUserInfo(
        GetUserInfoOptions(
            provider = options.provider,
            withCredentials = options.withCredentials,
            lang = options.lang,
            timeout = options.timeout,
            success = {
                options.success?.invoke(it)
            },
            fail = {
                options.fail?.invoke(it)
            },
            complete = {
                options.complete?.invoke(it)
            }
        )
    )
}
