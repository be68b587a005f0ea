// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.opensdk, served only as an AAR): a request the
// WeChat app sends to this app's entry activity.
package com.tencent.mm.opensdk.modelbase

/**
 * Empty here; the real BaseReq declares abstract getType and checkArgs.
 */
abstract class BaseReq
