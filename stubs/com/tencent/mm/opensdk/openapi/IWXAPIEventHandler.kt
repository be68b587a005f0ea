// Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.opensdk, served only as an AAR): what
// receives the requests and answers read from a WeChat intent.
package com.tencent.mm.opensdk.openapi

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

interface IWXAPIEventHandler {
    fun onReq(req: BaseReq)
    fun onResp(resp: BaseResp)
}
