/*
 * Checks how the SDK's entry activity turns answers into global events. A sign-in answer is
 * emitted as uni-oauth-weixin and a share answer as uni-share-weixin, each carrying a map of its
 * fields. Every answer or request finishes the activity without a transition animation. start
 * subscribes to both event names before building the activity, so each emitted event lands in got
 * with its name. off removes the listeners after each test, because the event bus outlives the
 * test instance.
 */
package uts.sdk.modules.DCloudUniWeixinCommon

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.dcloud.uniapp.extapi.`$off`
import io.dcloud.uniapp.extapi.`$on`
import io.dcloud.uts.UTSJSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    private val got = ArrayList<String>()

    private fun start(): WXEntryActivityByJs {
        listOf("uni-oauth-weixin", "uni-share-weixin").forEach { n -> `$on`(n) { o: Any? -> got.add("$n " + (o as UTSJSONObject).toMap()) } }
        return Robolectric.buildActivity(WXEntryActivityByJs::class.java).setup().get()
    }

    private fun closedWithoutAnimation(a: WXEntryActivityByJs) {
        assertTrue(a.isFinishing)
        // Zero resource ids mean that no override transition was set when the activity finished.
        assertEquals(0, shadowOf(a).pendingTransitionEnterAnimationResourceId)
        assertEquals(0, shadowOf(a).pendingTransitionExitAnimationResourceId)
    }

    @After
    fun off() {
        `$off`("uni-oauth-weixin"); `$off`("uni-share-weixin")
    }

    @Test
    fun signInResponseEmitsOauthAndFinishes() {
        val a = start()
        assertFalse(a.isFinishing)
        a.onRespByJs(SendAuth.Resp().apply {
            errCode = 0; code = "c1"; state = "s1"; lang = "zh_CN"; country = "CN"; url = "u"; authResult = true
        })
        // The map string fixes the key order, so the emitted fields must keep the order shown.
        assertEquals(listOf("uni-oauth-weixin {errCode=0, authResult=true, code=c1, country=CN, lang=zh_CN, state=s1, url=u}"), got)
        closedWithoutAnimation(a)
    }

    @Test
    fun shareResponseEmitsShareAndFinishes() {
        val a = start()
        // Type 2 marks a share answer; the event carries just transaction, errCode and errStr.
        a.onRespByJs(object : BaseResp() { override fun getType() = 2 }.apply { transaction = "t1"; errCode = -2; errStr = "cancel" })
        assertEquals(listOf("uni-share-weixin {transaction=t1, errCode=-2, errStr=cancel}"), got)
        closedWithoutAnimation(a)
    }

    @Test
    fun otherResponseAndRequestOnlyFinish() {
        val a = start()
        // Type 5 is neither sign-in nor share, so nothing is emitted, yet the activity still
        // closes.
        a.onRespByJs(object : BaseResp() { override fun getType() = 5 })
        closedWithoutAnimation(a)
        val b = start()
        b.onReqByJs(object : BaseReq() {})
        closedWithoutAnimation(b)
        // Checked after both activities, so neither the unknown answer nor the request emitted
        // anything.
        assertEquals(emptyList<String>(), got)
    }
}
