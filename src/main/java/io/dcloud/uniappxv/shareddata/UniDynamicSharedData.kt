/*
 * Runtime shared-data object whose field values and flag groups live in an optional
 * UniDynamicSharedDataState, which is set up either by the options constructor or by a later
 * configureDynamicState call. Reads go to that state. _resetFlags clears the base flags and then
 * the state's flags. _setData writes through the state and queues the field's key only when the
 * write is reported as applied. Until a state is configured, getField and _setData throw, while
 * getFlag returns 0 and _resetFlags skips the state step.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataState
import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataStateOptions
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic_adapter.requireUniDynamicSharedDataLoadBundleBytes
import io.dcloud.uniappxv.vue.dynamic_adapter.requireUniDynamicSharedDataStyleHostFactory
import java.nio.charset.CharacterCodingException

/**
 * 运行时 SharedData 实例。
 */
open class UniDynamicSharedData public constructor(
    override var _scope: UniSharedDataPage?
) : UniSharedData(_scope), IUniDynamicSharedData {
    public constructor() : this(null)

    /**
     * Null until configured, and replaced by each configureDynamicState call.
     */
    private var dynamicState: UniDynamicSharedDataState? = null

    @Throws(CharacterCodingException::class)
    public constructor(scope: UniSharedDataPage?, dynamicOptions: UniDynamicSharedDataComponentOptions) : this(scope) {
        configureDynamicState(dynamicOptions.bundleKey, dynamicOptions.sharedDataClassId)
    }

    override fun _resetFlags() {
        super._resetFlags()
        dynamicState?.resetFlags()
    }

    @Suppress("UNUSED")
    public open fun _setData(fieldId: Int, value: Any?) {
        // Example: fieldId 300 (0x12C) reads chunk 1 at offset 44, and the !! throws if that chunk
        // is null.
        if (requireDynamicState().setField(fieldId, value)) {
            // 高 8 位为分块索引，低 8 位为块内偏移。
            val key = uniDynamicSharedDataFieldKeyChunks[fieldId ushr 8]!![fieldId and 0xFF]
            _queueJobs(key)
        }
    }

    @Throws(CharacterCodingException::class)
    public fun configureDynamicState(bundleKey: String, sharedDataClassId: Int) {
        val state = UniDynamicSharedDataState(
            this,
            UniDynamicSharedDataStateOptions(
                bundleKey = bundleKey,
                sharedDataClassId = sharedDataClassId,
                bundleBytesRequester = requireUniDynamicSharedDataLoadBundleBytes(),
                nativeStyleHostFactory = requireUniDynamicSharedDataStyleHostFactory()
            )
        )
        dynamicState = state
        // Runs after the new state is stored and uses the field count of its loaded class
        // definition, which the chunk lookup in _setData depends on.
        ensureUniDynamicSharedDataFieldKeys(state.classDefinition.fieldCount)
    }

    override fun getField(fieldId: Int): Any? = requireDynamicState().getField(fieldId)

    override fun getFlag(flagGroupId: Int): Int = dynamicState?.getFlag(flagGroupId) ?: 0

    public fun requireDynamicState(): UniDynamicSharedDataState {
        return dynamicState ?: error("UniDynamicSharedData state is not configured.")
    }

    override fun getReactiveTrackTarget(): Any = this
}
