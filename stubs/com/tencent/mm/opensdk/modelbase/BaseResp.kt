// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.opensdk, served only as an AAR): the answer the
// WeChat app hands back; getType() tells which kind of request it answers (1 sign-in, 2 share).
package com.tencent.mm.opensdk.modelbase

/**
 * The real BaseResp also has openId and an abstract checkArgs.
 */
abstract class BaseResp {
    var errCode: Int = 0
    var errStr: String? = null
    var transaction: String? = null

    abstract fun getType(): Int
}
