/*
 * Component variant of dynamic shared data. The constructor splits the options into base component
 * settings for the superclass and a state built from dynamicStateOptions, and that state then
 * answers field, flag and text-layout queries. Rendering asks the state for a Kotlin element or a
 * native view and passes the result through the matching normalize function. Host bindings for
 * elements, native views and text layout are built lazily around this instance and handed out by
 * the resolve methods. _setData queues a field key only when the state reports that the write
 * applied.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataState
import io.dcloud.uniappxv.vue.dynamic_adapter.createTemplateRenderKotlinElementHostBindings
import io.dcloud.uniappxv.vue.dynamic_adapter.createTemplateRenderNativeViewHostBindings
import io.dcloud.uniappxv.vue.dynamic_adapter.createTemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.dynamic_adapter.normalizeTemplateRenderElementBlock
import io.dcloud.uniappxv.vue.dynamic_adapter.normalizeTemplateRenderNativeViewBlock
import java.nio.charset.CharacterCodingException

/**
 * 组件版动态 SharedData。
 */
public open class UniDynamicSharedDataComponent @Throws(CharacterCodingException::class) public constructor(
    override var _scope: UniSharedDataPage?,
    val dynamicOptions: UniDynamicSharedDataComponentOptions
) : UniSharedDataComponent(_scope, dynamicOptions.toSharedDataComponentOptions()), IUniDynamicSharedData {
    private val dynamicState: UniDynamicSharedDataState

    /**
     * Building the state can throw, which aborts construction. Once the block completes,
     * dynamicState is set for the object's lifetime, so the methods below need no null checks.
     */
    init {
        val state = UniDynamicSharedDataState(this, dynamicStateOptions(dynamicOptions))
        ensureUniDynamicSharedDataFieldKeys(state.classDefinition.fieldCount)
        dynamicState = state
    }

    // 延迟创建宿主绑定。
    private val kotlinElementHostBindings by lazy {
        createTemplateRenderKotlinElementHostBindings(this)
    }

    private val nativeViewHostBindings by lazy {
        createTemplateRenderNativeViewHostBindings(this)
    }

    private val textLayoutHostBindings by lazy {
        createTemplateRenderTextLayoutHostBindings(this)
    }

    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        val descriptor = dynamicState.createTextLayout(fid, eid, nodeId)
        // The descriptor is only checked, not kept, and a missing one throws IllegalStateException
        // naming all three ids.
        if (descriptor == null) {
            error("Dynamic textLayout metadata not found: fid=$fid, eid=$eid, nodeId=$nodeId")
        }
    }

    override fun _renderKotlinElement(): Any? {
        return normalizeTemplateRenderElementBlock(dynamicState.renderKotlinElement())
    }

    override fun _renderNativeView(): Any? {
        return normalizeTemplateRenderNativeViewBlock(dynamicState.renderNativeView())
    }

    override fun _resetFlags() {
        super._resetFlags()
        dynamicState.resetFlags()
    }

    @Suppress("UNUSED")
    public open fun _setData(fieldId: Int, value: Any?) {
        // Example: fieldId 513 (0x201) maps to chunk 2 at offset 1.
        if (dynamicState.setField(fieldId, value)) {
            // 高 8 位为分块索引，低 8 位为块内偏移。
            val key = uniDynamicSharedDataFieldKeyChunks[fieldId ushr 8]!![fieldId and 0xFF]
            _queueJobs(key)
        }
    }

    override fun getField(fieldId: Int): Any? = dynamicState.getField(fieldId)

    override fun getFlag(flagGroupId: Int): Int = dynamicState.getFlag(flagGroupId)

    override fun getFlatten(): Int = get_flatten()

    override fun resolveKotlinElementHostBindings(): ITemplateRenderKotlinElementHostBindings {
        return kotlinElementHostBindings
    }

    override fun resolveNativeViewHostBindings(): ITemplateRenderNativeViewHostBindings {
        return nativeViewHostBindings
    }

    override fun resolveTextLayoutHostBindings(): ITemplateRenderTextLayoutHostBindings {
        return textLayoutHostBindings
    }

    /**
     * Reactive tracking targets this object itself rather than its state.
     */
    override fun getReactiveTrackTarget(): Any = this
}
