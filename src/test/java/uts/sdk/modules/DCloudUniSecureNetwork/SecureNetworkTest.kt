/*
 * Robolectric tests for the secure-network manager obtained through the UTS bridge. Client keys
 * are stored per space id and then used to encrypt and decrypt, and a client-key payload is sealed
 * with an app key taken from meta-data. Every call reports through the shared callback cb, which
 * stores its result in got. Each helper returns got right after the call, so the assertions rely
 * on the callbacks having run before the call returns. got is never reset, so a call that invokes
 * no callback would leave the previous result in place.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import android.os.Bundle
import io.dcloud.uts.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecureNetworkTest {
    val sn = UTSBridge.getJavaScriptClassInstance(__getSecureNetworkManagerByJs()) as SecureNetworkManagerByJsProxy
    var got: Any? = null
    /**
     * A failure is reduced to its errCode, a JSON object to a plain map, and anything else is kept
     * as is.
     */
    val cb = UTSCallback { got = it[0].let { r -> (r as? SecureNetworkFail)?.errCode ?: (r as? UTSJSONObject)?.toMap() ?: r } }
    fun set(space: String, clientKey: String, key: String = "k1"): Any? {
        // provider is always "p1", and key defaults to "k1", the key id that decryption later has
        // to match.
        sn.setClientKeyByJs(SetClientKeyOptionsJSONObject().also { it.spaceId = space; it.provider = "p1"; it.clientKey = clientKey; it.key = key; it.success = cb; it.fail = cb })
        return got
    }
    fun has(space: String): Any? { sn.hasClientKeyByJs(HasClientKeyOptionsJSONObject().also { it.spaceId = space; it.provider = "p1"; it.success = cb }); return got }
    fun enc(space: String, data: String): Any? { sn.encryptByJs(EncryptOptionsJSONObject().also { it.data = data; it.spaceId = space; it.provider = "p1"; it.success = cb; it.fail = cb }); return got }
    fun dec(space: String, data: String, key: String): Any? {
        sn.decryptByJs(DecryptOptionsJSONObject().also { it.data = data; it.key = key; it.spaceId = space; it.provider = "p1"; it.success = cb; it.fail = cb })
        return got
    }
    fun payload(): Any? { sn.encryptGetClientKeyPayloadByJs(EncryptGetClientKeyPayloadOptionsJSONObject().also { it.data = _uO("a" to 1); it.success = cb; it.fail = cb }); return got }
    /**
     * A Base64 client key that the module accepts.
     */
    val key32 = "MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3ODlhYmNkZWY="

    @Test
    fun jobs() {
        assertEquals(false, has("s1"))
        // Storing a valid key reports true, and has then finds it.
        assertEquals(true, set("s1", key32))
        assertEquals(true, has("s1"))
        val sealed = enc("s1", "hello") as kotlin.collections.Map<*, *>
        // Decrypting with the returned data and key id gives back the original text.
        assertEquals(mapOf("data" to "hello"), dec("s1", sealed["data"] as String, sealed["key"] as String))
        // A space with no stored key fails with 10008.
        assertEquals(10008, enc("none", "hello"))
        UTSAndroid.hostAppContext = RuntimeEnvironment.getApplication()
        // Without the app-key meta-data, the payload fails with 10003.
        assertEquals(10003, payload())
    }

    @Test
    fun refusals() {
        // Text that is not Base64 is refused with 10007.
        assertEquals(10007, set("s2", "not a key"))
        // So is Base64 that is shorter than key32.
        assertEquals(10007, set("s2", "MDEyMzQ1"))
        // An empty key id is refused with 10007 as well.
        assertEquals(10007, set("s2", key32, ""))
        // An empty space id fails with 10002.
        assertEquals(10002, set("", key32))
        // None of the refused calls stored anything.
        assertEquals(false, has("s2"))
        set("s2", key32)
        val data = (enc("s2", "hello") as kotlin.collections.Map<*, *>)["data"] as String
        // The wrong key id fails with 100010.
        assertEquals(100010, dec("s2", data, "k2"))
        // Changing one character of the ciphertext also fails with 100010, and the replacement
        // always differs from the original character.
        assertEquals(100010, dec("s2", data.replaceRange(20, 21, if (data[20] == 'A') "B" else "A"), "k1"))
        // An error built from an unknown code reports 100011.
        assertEquals(100011, SecureNetworkFail(42).errCode)
    }

    @Test
    fun payloadWithAppKey() {
        val app = RuntimeEnvironment.getApplication()
        UTSAndroid.hostAppContext = app
        // The host's manifest meta-data is set through the shadowed package info.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString(SecureNetworkManagerImpl.APP_KEY_META_DATA, "host-given") }
        val sealed = (payload() as kotlin.collections.Map<*, *>)["data"] as String
        // The sealed payload decodes to exactly 12 + 7 + 16 = 35 bytes.
        assertEquals(12 + 7 + 16, java.util.Base64.getDecoder().decode(sealed).size)
    }
}
