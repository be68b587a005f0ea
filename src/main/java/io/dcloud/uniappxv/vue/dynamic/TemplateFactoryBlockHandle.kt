/*
 * Adapts a factory executor into a block handle that renders through the stored execution context.
 */
package io.dcloud.uniappxv.vue.dynamic

internal class TemplateFactoryBlockHandle(
    private val renderContext: TemplateRenderExecutionContext,
    private val executor: TemplateRenderFactoryExecutor,
    private val sharedData: IUniDynamicSharedData,
) : TemplateRenderBlockHandle {
    /**
     * Arguments are ignored; the shared data given at construction is used.
     */
    override fun invoke(args: List<Any?>): Any? {
        return invoke0()
    }

    override fun invoke0(): Any? {
        return renderContext.renderTemplateFactory(executor, sharedData)
    }

    /**
     * Arguments are still ignored, but the caller's shared data replaces the stored instance.
     */
    override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? {
        return renderContext.renderTemplateFactory(executor, sharedDataInstance)
    }
}
