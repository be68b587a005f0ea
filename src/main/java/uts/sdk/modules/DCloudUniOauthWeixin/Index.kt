/*
 * Lists the error codes and messages for WeChat OAuth, keyed by numeric code, alongside a subject
 * label for this module.
 */
package uts.sdk.modules.DCloudUniOauthWeixin

import io.dcloud.uts.Map
import io.dcloud.uts._uA

/**
 * Codes run consecutively from 1310500 to 1310513, in a range separate from the 1310600 used by
 * the generic oauth module.
 */
val OauthWeixinUniErrors: Map<Number, String> = Map<Number, String>(
    _uA(
        _uA(1310500, "未找到微信APPID,请确认 manifest.json 中配置信息是否正确"),
        _uA(1310501, "APPID、appIdentifier、bundleId不匹配，请重新确认"),
        _uA(1310502, "微信可能未安装"),
        _uA(1310503, "未获取到授权凭证"),
        _uA(1310504, "未获取到授权 code，请先登录"),
        _uA(1310505, "授权凭证或OpenID无效"),
        _uA(1310506, "获取用户信息失败"),
        _uA(1310507, "微信 API 请求失败"),
        _uA(1310508, "微信登录state验证失败"),
        _uA(1310509, "用户取消登录"),
        _uA(1310510, "超时时间必须为正整数"),
        _uA(1310511, "获取用户信息请求超时"),
        _uA(1310512, "URL Scheme is not configured."),
        _uA(1310513, "Universal Link is not configured."),
    )
)

val OauthWeixinUniErrorSubject: String = "uni-oauth-weixin"
