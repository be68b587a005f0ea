/*
 * Declares the secure network API. The option types carry spaceId and provider to pick a client
 * key, data to seal or open, and success and fail callbacks, with no complete callback.
 * SecureNetworkFail turns a code into its normalized form and message, and every fail callback
 * receives one of these.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSJSONObject

/** What every failed call hands to fail: the code (getErrcode: unknown codes become 100011) and its message. */
open class SecureNetworkFail(errCode: Number) {
    /**
     * errCode is normalized first because errMsg below looks up this.errCode, so the order of
     * these two initializers matters.
     */
    open var errCode: Number = getErrcode(errCode)
    open var errMsg: String = SecureNetworkErrors.get(this.errCode) ?: ""
}

/**
 * success receives whether a key is stored, never the key itself.
 */
open class HasClientKeyOptions(
    open var spaceId: String,
    open var provider: String,
    open var success: ((res: Boolean) -> Unit)? = null,
    open var fail: ((err: SecureNetworkFail) -> Unit)? = null
)
/** data: the object to seal with the app key. */
open class EncryptGetClientKeyPayloadOptions(
    open var data: UTSJSONObject,
    open var success: ((res: UTSJSONObject) -> Unit)? = null,
    open var fail: ((err: SecureNetworkFail) -> Unit)? = null
)
/** clientKey: the client key, base64 of 16, 24 or 32 bytes; key: the name the server gave it. */
open class SetClientKeyOptions(
    open var spaceId: String,
    open var provider: String,
    open var clientKey: String,
    open var key: String,
    open var success: ((res: Boolean) -> Unit)? = null,
    open var fail: ((err: SecureNetworkFail) -> Unit)? = null
)
/**
 * data is the plain text to seal, and it must not be empty.
 */
open class EncryptOptions(
    open var data: String,
    open var spaceId: String,
    open var provider: String,
    open var success: ((res: UTSJSONObject) -> Unit)? = null,
    open var fail: ((err: SecureNetworkFail) -> Unit)? = null
)
/** data and key as encrypt answered them. */
open class DecryptOptions(
    open var data: String,
    open var key: String,
    open var spaceId: String,
    open var provider: String,
    open var success: ((res: UTSJSONObject) -> Unit)? = null,
    open var fail: ((err: SecureNetworkFail) -> Unit)? = null
)

/**
 * Each method returns nothing and reports only through the callbacks in its options.
 */
interface SecureNetworkManager {
    fun hasClientKey(options: HasClientKeyOptions)
    fun encryptGetClientKeyPayload(options: EncryptGetClientKeyPayloadOptions)
    fun setClientKey(options: SetClientKeyOptions)
    fun encrypt(options: EncryptOptions)
    fun decrypt(options: DecryptOptions)
}
