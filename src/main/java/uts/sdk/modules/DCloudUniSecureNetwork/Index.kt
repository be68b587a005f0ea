/*
 * Defines the shared error-code table, a helper that maps codes onto that table, and two entry
 * points that hand out the manager. The native entry point returns the manager directly. The JS
 * entry point wraps the same manager in a proxy, registers the proxy with the bridge, and returns
 * the Int that this registration yields.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.Map
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uA

val SecureNetworkErrors: Map<Number, String> = Map(
    _uA(
        _uA(
            10001,
            "unimpsdk or playground is not support"
        ),
        _uA(
            10002,
            "params is null"
        ),
        _uA(
            10003,
            "app key is null"
        ),
        _uA(
            10004,
            "encrypt client key payload fail"
        ),
        _uA(
            10005,
            "native json format error"
        ),
        _uA(
            10006,
            "json format error"
        ),
        _uA(
            10007,
            "client key data is illegal"
        ),
        _uA(
            10008,
            "client key is null"
        ),
        _uA(
            10009,
            "encrypt fail"
        ),
        _uA(
            100010,
            "decrypt fail"
        ),
        _uA(
            100011,
            "secure network fail"
        ),
    )
)

// Unknown codes are reported as the generic "secure network fail" code
fun getErrcode(errCode: Number): Number {
    // For example, 10003 has an entry in the table and comes back unchanged, while 12345 has no
    // entry and becomes 100011.
    return if (SecureNetworkErrors.get(errCode) == null) 100011 else errCode;
}

fun __getSecureNetworkManager(): SecureNetworkManager {
    return SecureNetworkManagerImpl.getInstance();
}

fun __getSecureNetworkManagerByJs(): Int {
    val manager = __getSecureNetworkManager()
    return UTSBridge.registerJavaScriptClassInstance(SecureNetworkManagerByJsProxy(manager))
}
