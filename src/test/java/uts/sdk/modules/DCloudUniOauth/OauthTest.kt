/*
 * Robolectric tests for the OAuth bridge. loginByJs and getUserInfoByJs turn JSON options into
 * typed options and hand them to the provider registered under "oauth" with the named id. A
 * provider that is found calls back by itself. When none matches, the bridge reports one error
 * object to fail and then to complete.
 */
package uts.sdk.modules.DCloudUniOauth

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSProviders
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OauthTest {
    /**
     * Each entry pairs the callback's name with its first argument.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()
    private fun cb(name: String) = UTSCallback { calls.add(name to it[0]) }

    @Test
    fun registeredProviderGetsTheOptionsAsGiven() {
        val got = mutableListOf<Any>()
        UTSProviders.register("oauth", "demo", object : UniOAuthProvider {
            // The provider answers login through success only, and user info through complete
            // only.
            override fun login(options: LoginOptions) { got.add(options); options.success?.invoke(LoginSuccess("c1")) }
            override fun getUserInfo(options: GetUserInfoOptions) { got.add(options); options.complete?.invoke("done") }
        })
        loginByJs(LoginOptionsJSONObject().apply { provider = "demo"; scopes = "auth_user"; timeout = 5; onlyAuthorize = true; success = cb("success") })
        getUserInfoByJs(GetUserInfoOptionsJSONObject().apply { provider = "demo"; withCredentials = true; lang = "en"; timeout = 7; complete = cb("complete") })
        val login = got[0] as LoginOptions
        // Every field set on the JSON object reaches the provider unchanged.
        assertEquals(listOf("demo", "auth_user", 5, true), listOf(login.provider, login.scopes, login.timeout, login.onlyAuthorize))
        val info = got[1] as GetUserInfoOptions
        assertEquals(listOf("demo", true, "en", 7), listOf(info.provider, info.withCredentials, info.lang, info.timeout))
        assertEquals("c1", (calls[0].second as LoginSuccess).code)
        // Only the callbacks the provider called were recorded, in the order they were called.
        assertEquals("complete" to "done", calls[1])
    }

    @Test
    fun unknownOrNoProviderFailsThenCompletesWith1310600() {
        loginByJs(LoginOptionsJSONObject().apply { provider = "nobody"; success = cb("success"); fail = cb("fail"); complete = cb("complete") })
        // No provider is set here, and this is handled the same as an unknown name.
        getUserInfoByJs(GetUserInfoOptionsJSONObject().apply { fail = cb("fail"); complete = cb("complete") })
        assertEquals(listOf("fail", "complete", "fail", "complete"), calls.map { it.first })
        val e = calls[0].second as IOauthFail
        // fail and complete receive the same error instance.
        assertEquals(e, calls[1].second)
        // The code, message and subject are fixed values, and the message is asserted exactly as
        // given.
        assertEquals(listOf(1310600, "服务供应商获取失败", "uni-oauth"), listOf(e.errCode, e.errMsg, e.errSubject))
    }
}
