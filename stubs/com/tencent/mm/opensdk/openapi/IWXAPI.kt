// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.opensdk, served only as an AAR; a sign-in
// service's client). No WeChat app is here: handleIntent hands nothing on and answers false.
package com.tencent.mm.opensdk.openapi

import android.content.Intent

/**
 * Only handleIntent here; the real interface also has registerApp, sendReq, isWXAppInstalled and
 * more.
 */
interface IWXAPI {
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean
}
