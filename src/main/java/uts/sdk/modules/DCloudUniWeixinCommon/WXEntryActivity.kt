/*
 * Receives callbacks from the WeChat open SDK. onCreate and onNewIntent hand the incoming intent
 * to the SDK, which calls back onResp or onReq. onResp republishes login and share results as app
 * events, and both handlers then close the activity with no transition.
 */
package uts.sdk.modules.DCloudUniWeixinCommon

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uts._uO

open class WXEntryActivity: Activity(), IWXAPIEventHandler{
	private var api: IWXAPI? = null
	override fun onCreate(savedInstanceState: Bundle?){ 
		super.onCreate(savedInstanceState)
		// The app id comes from manifest meta-data, and api must exist before handleIntent can
		// dispatch.
		api = WXAPIFactory.createWXAPI(this, getWXAppId())
		api?.handleIntent(getIntent(), this)
	}
	override fun onNewIntent(intent: Intent){ 
		super.onNewIntent(intent)
		// Makes later getIntent calls return this newest intent, not the launching one.
		setIntent(intent)
		api?.handleIntent(intent, this)
	}
	open override fun onResp(resp: BaseResp){ 
		when (resp.getType()) {
			// 授权登录
			1 -> {
				// Only an authorization response carries code, state and the other login fields;
				// other responses of this type emit nothing.
				if (resp is SendAuth.Resp) {
					`$emit`("uni-oauth-weixin", _uO("errCode" to resp.errCode, "authResult" to resp.authResult, "code" to resp.code, "country" to resp.country, "lang" to resp.lang, "state" to resp.state, "url" to resp.url))
				}
			}
			// 分享
			2 -> {
				`$emit`("uni-share-weixin", _uO("transaction" to resp.transaction, "errCode" to resp.errCode, "errStr" to resp.errStr))
			}
			else -> {}
		}
		// Runs for every response type, including those that emit nothing.
		finish()
		overridePendingTransition(0, 0)
	}
	open override fun onReq(req: BaseReq){ 
		finish()
		overridePendingTransition(0, 0)
		
	}
	private fun getWXAppId(): String{ 
		// A missing WX_APPID key yields the default given here.
		return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("WX_APPID", "")
	}
}
