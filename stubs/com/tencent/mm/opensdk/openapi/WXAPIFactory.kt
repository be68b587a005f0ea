// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.opensdk, served only as an AAR): makes the
// client for an app id; with no WeChat app here the client reads no intent.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent

object WXAPIFactory {
    @JvmStatic
    fun createWXAPI(context: Context, appId: String?): IWXAPI = object : IWXAPI {
        // context and appId go unused here, while the real client is bound to that app id.
        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean = false
    }
}
