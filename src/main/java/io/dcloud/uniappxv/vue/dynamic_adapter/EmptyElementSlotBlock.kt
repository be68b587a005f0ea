/*
 * Supplies a block handle that ignores its arguments and any shared-data instance, and both
 * overloads return whatever createElementSharedBlockVector produces.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.vue.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle

internal class EmptyElementSlotBlock : TemplateRenderBlockHandle {
    override fun invoke(args: List<Any?>): Any = createElementSharedBlockVector()

    override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any {
        return createElementSharedBlockVector()
    }
}
