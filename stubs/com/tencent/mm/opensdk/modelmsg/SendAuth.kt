// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.opensdk, served only as an AAR): the sign-in
// answer, with the code to trade for a token.
package com.tencent.mm.opensdk.modelmsg

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * Only Resp here; the real SendAuth also has a Req carrying scope and state.
 */
class SendAuth {
    class Resp : BaseResp() {
        var code: String? = null
        var state: String? = null
        var lang: String? = null
        var country: String? = null
        var url: String? = null
        var authResult: Boolean = false

        override fun getType(): Int = 1
    }
}
