/*
 * Page variant of dynamic shared data that mirrors the component variant. The superclass gets a
 * page id or scope plus base options, while a state built from dynamicStateOptions holds fields
 * and flags and produces text layouts and render output. Writes through _setData queue the field's
 * key only when the state accepts them, and _resetFlags clears the base flags before the state's.
 * Host bindings are built lazily per page, and job flushing and rendering are declared as native
 * methods.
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
 * 页面版动态 SharedData。
 */
public class UniDynamicSharedDataPage @Throws(CharacterCodingException::class) public constructor(
    pageIdOrScope: Any,
    val dynamicOptions: UniDynamicSharedDataComponentOptions
) : UniSharedDataPage(pageIdOrScope, dynamicOptions.toSharedDataComponentOptions()), IUniDynamicSharedData {
    /**
     * Assigned once in the init block. Building the state can throw, which aborts construction of
     * the page.
     */
    private val dynamicState: UniDynamicSharedDataState

    init {
        val state = UniDynamicSharedDataState(this, dynamicStateOptions(dynamicOptions))
        ensureUniDynamicSharedDataFieldKeys(state.classDefinition.fieldCount)
        dynamicState = state
    }

    // 延迟解析平台绑定。
    private val kotlinElementHostBindings by lazy {
        createTemplateRenderKotlinElementHostBindings(this)
    }

    private val nativeViewHostBindings by lazy {
        createTemplateRenderNativeViewHostBindings(this)
    }

    private val textLayoutHostBindings by lazy {
        createTemplateRenderTextLayoutHostBindings(this)
    }

    /**
     * Both are external, so their bodies come from a native library bound to this class through
     * JNI.
     */
    override external fun nativeFlushJobsNative()

    override external fun nativeRenderNative()

    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        val descriptor = dynamicState.createTextLayout(fid, eid, nodeId)
        if (descriptor == null) {
            // Throws IllegalStateException with all three ids when the state has no text-layout
            // metadata for them, and a found descriptor is discarded.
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
    public fun _setData(fieldId: Int, value: Any?) {
        // Example: fieldId 255 stays in chunk 0 at offset 255, while 256 starts chunk 1 at offset
        // 0.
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
     * Reactive tracking targets the page itself.
     */
    override fun getReactiveTrackTarget(): Any = this
}
