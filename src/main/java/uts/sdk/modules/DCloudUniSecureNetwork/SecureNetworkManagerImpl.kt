/*
 * setClientKey fills the in-memory key map, and encrypt and decrypt read from it. Both therefore
 * fail with 10008 until a key is set for the same spaceId and provider, and keys are lost when the
 * process ends. hasClientKey only reads the map. Each method validates its input, then does its
 * work, then calls at most one of success or fail, exactly once.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import android.content.pm.PackageManager
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * SecureNetworkManager over javax.crypto; each call answers success or fail on the caller's thread.
 * Client keys are kept in memory per spaceId and provider, with the name the server gave them.
 * Sealed data is base64 of a random 12-byte IV followed by the AES-GCM ciphertext and tag.
 * encrypt seals under the client key with its name as associated data and answers { data, key: name },
 * so decrypt refuses data sealed under another key or altered on the way (100010).
 * encryptGetClientKeyPayload seals the JSON of its data under SHA-256 of the app key, which the host gives
 * the app as manifest meta-data APP_KEY_META_DATA; answers { data }.
 */
open class SecureNetworkManagerImpl : SecureNetworkManager {
    /**
     * Pairs the AES key with the name that encrypt returns and also uses as associated data.
     */
    private class ClientKey(val secret: SecretKeySpec, val name: String)

    /**
     * A concurrent map, so calls on different threads can set and read keys without external
     * locking.
     */
    private val clientKeys = ConcurrentHashMap<String, ClientKey>()

    /**
     * A newline joins the two parts, so space "a" and provider "b" give "a\nb".
     */
    private fun slot(spaceId: String, provider: String) = spaceId + "\n" + provider

    override fun hasClientKey(options: HasClientKeyOptions) {
        // Empty ids fail with 10002 before the map is read.
        if (options.spaceId.isEmpty() || options.provider.isEmpty()) return failWith(options.fail, 10002)
        options.success?.invoke(clientKeys.containsKey(slot(options.spaceId, options.provider)))
    }

    override fun encryptGetClientKeyPayload(options: EncryptGetClientKeyPayloadOptions) {
        val appKey = appKey() ?: return failWith(options.fail, 10003)
        val sealed = try {
            // The SHA-256 digest is 32 bytes, so the payload key is always AES-256 whatever the
            // app key's length.
            val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(appKey.toByteArray()), "AES")
            // Sealed with no associated data, unlike encrypt.
            seal(key, JSON.stringify(options.data)!!.toByteArray(), null)
        } catch (e: Exception) {
            // Any failure in stringifying, cipher setup or sealing ends as 10004.
            return failWith(options.fail, 10004)
        }
        options.success?.invoke(UTSJSONObject(mapOf("data" to sealed)))
    }

    override fun setClientKey(options: SetClientKeyOptions) {
        if (options.spaceId.isEmpty() || options.provider.isEmpty()) return failWith(options.fail, 10002)
        // Malformed base64 becomes null and then fails the 10007 check.
        val bytes = try { Base64.getDecoder().decode(options.clientKey) } catch (e: IllegalArgumentException) { null }
        // Example: 24 base64 characters decode to 16 bytes and pass; 20 bytes fail, and so does an
        // empty key name.
        if (bytes == null || bytes.size !in intArrayOf(16, 24, 32) || options.key.isEmpty()) return failWith(options.fail, 10007)
        // Replaces any key already set for this spaceId and provider.
        clientKeys[slot(options.spaceId, options.provider)] = ClientKey(SecretKeySpec(bytes, "AES"), options.key)
        options.success?.invoke(true)
    }

    override fun encrypt(options: EncryptOptions) {
        if (options.data.isEmpty() || options.spaceId.isEmpty() || options.provider.isEmpty()) return failWith(options.fail, 10002)
        val clientKey = clientKeys[slot(options.spaceId, options.provider)] ?: return failWith(options.fail, 10008)
        val sealed = try {
            // Binding the key's name as associated data means decrypt must be given that same
            // name.
            seal(clientKey.secret, options.data.toByteArray(), clientKey.name.toByteArray())
        } catch (e: Exception) {
            return failWith(options.fail, 10009)
        }
        options.success?.invoke(UTSJSONObject(mapOf("data" to sealed, "key" to clientKey.name)))
    }

    override fun decrypt(options: DecryptOptions) {
        // key must be the name that encrypt returned; it is not looked up anywhere and is checked
        // only through the tag.
        if (options.data.isEmpty() || options.key.isEmpty() || options.spaceId.isEmpty() || options.provider.isEmpty()) return failWith(options.fail, 10002)
        val clientKey = clientKeys[slot(options.spaceId, options.provider)] ?: return failWith(options.fail, 10008)
        val plain = try {
            // Bad base64, or data shorter than the IV, throws here and ends as 100010.
            val bytes = Base64.getDecoder().decode(options.data)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The first 12 bytes are the IV, and the tag is 128 bits, matching seal.
            cipher.init(Cipher.DECRYPT_MODE, clientKey.secret, GCMParameterSpec(128, bytes, 0, 12))
            cipher.updateAAD(options.key.toByteArray())
            // The ciphertext starts after the IV; doFinal also verifies the tag and throws on a
            // mismatch. The text is decoded as UTF-8, the same charset encrypt used to encode it.
            String(cipher.doFinal(bytes, 12, bytes.size - 12))
        } catch (e: Exception) {
            return failWith(options.fail, 100010)
        }
        options.success?.invoke(UTSJSONObject(mapOf("data" to plain)))
    }

    /**
     * When fail is null, the error is dropped.
     */
    private fun failWith(fail: ((err: SecureNetworkFail) -> Unit)?, errCode: Number) {
        fail?.invoke(SecureNetworkFail(errCode))
    }

    // The app key the host put in the app's manifest meta-data, or null when there is none.
    private fun appKey(): String? {
        // With no app context there is no app key, and encryptGetClientKeyPayload fails with
        // 10003.
        val context = UTSAndroid.getAppContext() ?: return null
        return try {
            // An empty meta-data value counts as absent.
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(APP_KEY_META_DATA)?.toString()?.takeIf { it.isNotEmpty() }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    private fun seal(key: SecretKeySpec, plain: ByteArray, associated: ByteArray?): String {
        // Every seal draws a new random IV, so one key never seals twice under the same IV.
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        associated?.let { cipher.updateAAD(it) }
        // Output layout is a 12-byte IV, then the ciphertext, then a 16-byte tag; for example, 5
        // bytes of text give 33 bytes, or 44 base64 characters.
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain))
    }

    companion object {
        const val APP_KEY_META_DATA = "SECURE_NETWORK_APP_KEY"
        /**
         * One SecureRandom is shared by all instances.
         */
        private val random = SecureRandom()
        /**
         * Created on the first getInstance call; instances built with the constructor keep their
         * own key maps.
         */
        private val shared by lazy { SecureNetworkManagerImpl() }

        fun getInstance(): SecureNetworkManagerImpl = shared
    }
}
