/*
 * Adapts the manager for script callers. Each ByJs method copies the fields of a bridge JSON
 * options object into the matching typed options object, then calls the manager method of the same
 * name. The success and fail lambdas only forward the result to the script's callbacks. The proxy
 * adds no logic of its own, and the manager decides when, and whether, either callback fires.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class SecureNetworkManagerByJsProxy(ins: SecureNetworkManager) {
    /**
     * Set once in the init block, so it is always initialized before any ByJs method can run.
     */
    open lateinit var __instance: SecureNetworkManager
    open fun hasClientKeyByJs(options: HasClientKeyOptionsJSONObject): Unit {
        // Reading an unset lateinit field while building the options throws before the manager is
        // called.
        return this.__instance.hasClientKey(HasClientKeyOptions(
            options.spaceId,
            options.provider,
            { data: Boolean ->
                options.success?.invoke(data)
                // The safe call yields null when no success callback was given. This trailing Unit
                // keeps the lambda's result Unit either way.
                Unit;
            },
            { data: SecureNetworkFail ->
                options.fail?.invoke(data)
                Unit;
            }
        ))
    }
    open fun encryptGetClientKeyPayloadByJs(options: EncryptGetClientKeyPayloadOptionsJSONObject): Unit {
        return this.__instance.encryptGetClientKeyPayload(EncryptGetClientKeyPayloadOptions(
            options.data,
            { data: UTSJSONObject ->
                options.success?.invoke(data)
                Unit;
            },
            { data: SecureNetworkFail ->
                options.fail?.invoke(data)
                Unit;
            }
        ))
    }
    open fun setClientKeyByJs(options: SetClientKeyOptionsJSONObject): Unit {
        // The arguments are positional, so clientKey and key must stay in the order that the
        // SetClientKeyOptions constructor declares them.
        return this.__instance.setClientKey(SetClientKeyOptions(
            options.spaceId,
            options.provider,
            options.clientKey,
            options.key,
            { data: Boolean ->
                options.success?.invoke(data)
                Unit;
            },
            { data: SecureNetworkFail ->
                options.fail?.invoke(data)
                Unit;
            }
        ))
    }
    open fun encryptByJs(options: EncryptOptionsJSONObject): Unit {
        return this.__instance.encrypt(EncryptOptions(
            options.data,
            options.spaceId,
            options.provider,
            { result: UTSJSONObject ->
                options.success?.invoke(result)
                Unit;
            },
            { data: SecureNetworkFail ->
                options.fail?.invoke(data)
                Unit;
            }
        ))
    }
    open fun decryptByJs(options: DecryptOptionsJSONObject): Unit {
        return this.__instance.decrypt(DecryptOptions(
            options.data,
            options.key,
            options.spaceId,
            options.provider,
            { data: UTSJSONObject ->
                options.success?.invoke(data)
                Unit;
            },
            { data: SecureNetworkFail ->
                options.fail?.invoke(data)
                Unit;
            }
        ))
    }
    init {
        this.__instance = ins
    }
}
