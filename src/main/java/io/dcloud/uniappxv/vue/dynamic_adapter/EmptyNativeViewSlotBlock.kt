/*
 * Supplies a block handle that ignores its arguments and any shared-data instance, and both
 * overloads return whatever createNativeViewSharedBlockVector produces on each call.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.vue.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle

internal class EmptyNativeViewSlotBlock : TemplateRenderBlockHandle {
    override fun invoke(args: List<Any?>): Any = createNativeViewSharedBlockVector()

    override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any {
        return createNativeViewSharedBlockVector()
    }
}
