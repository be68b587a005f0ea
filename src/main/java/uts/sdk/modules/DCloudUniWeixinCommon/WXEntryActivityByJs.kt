/*
 * Exposes the activity's lifecycle and SDK callbacks under ByJs names, each calling the inherited
 * method directly with the same argument.
 */
package uts.sdk.modules.DCloudUniWeixinCommon

import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

open class WXEntryActivityByJs: WXEntryActivity(){
	open fun onCreateByJs(savedInstanceState: Bundle?){ 
		onCreate(savedInstanceState)
	}
	open fun onNewIntentByJs(intent: Intent){ 
		onNewIntent(intent)
	}
	open fun onRespByJs(resp: BaseResp){ 
		onResp(resp)
	}
	open fun onReqByJs(req: BaseReq){ 
		onReq(req)
	}
}
