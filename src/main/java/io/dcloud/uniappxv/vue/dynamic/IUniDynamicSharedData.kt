/*
 * Contract for shared dynamic data: implementers must supply the reactive track target and field
 * lookup, while every other member has a default that returns Unit or zero, or throws
 * UnsupportedOperationException.
 */
package io.dcloud.uniappxv.vue.dynamic

interface IUniDynamicSharedData {
    /**
     * By default, any renderer id is accepted without a check.
     */
    fun requireSupportedRenderer(renderer: Int) = Unit

    fun getReactiveTrackTarget(): Any?

    fun getFlatten(): Int = 0

    fun getField(fieldId: Int): Any?

    fun getFlag(flagGroupId: Int): Int = 0

    /**
     * The three resolve methods and _createTextLayout throw unless they are overridden, so each
     * caller needs an implementation that provides them.
     */
    fun resolveNativeViewHostBindings(): ITemplateRenderNativeViewHostBindings
        = throw UnsupportedOperationException("IUniDynamicSharedData does not implement resolveNativeViewHostBindings().")

    fun resolveKotlinElementHostBindings(): ITemplateRenderKotlinElementHostBindings
        = throw UnsupportedOperationException("IUniDynamicSharedData does not implement resolveKotlinElementHostBindings().")

    fun resolveTextLayoutHostBindings(): ITemplateRenderTextLayoutHostBindings =
        throw UnsupportedOperationException("IUniDynamicSharedData does not implement resolveTextLayoutHostBindings().")

    fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        throw UnsupportedOperationException("IUniDynamicSharedData does not implement _createTextLayout().")
    }
}
