/*
 * Wraps another render block handle so that each call runs inside the element vapor ctx block
 * built by withElementVaporCtx. Each invoke pushes its arguments onto a per-thread frame stack,
 * calls the ctx block, and pops the frame again. The ctx block's callback reads the top frame,
 * forwards to the delegate with or without the shared-data instance, and passes the result through
 * normalizeTemplateRenderElementBlock. Because frames stack per thread, nested calls on one thread
 * each see their own arguments, and sharedDataParamIndex is simply taken from the delegate.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle
import io.dcloud.uniappxv.vue.withElementVaporCtx

class ElementVaporCtxBlockHandle(
    private val delegate: TemplateRenderBlockHandle
) : TemplateRenderBlockHandle {
    // Frames of nested invocations; the vapor ctx block reads the innermost one.
    private val invocationStack = object : ThreadLocal<MutableList<TemplateRenderVaporCtxInvocationFrame>>() {
        override fun initialValue(): MutableList<TemplateRenderVaporCtxInvocationFrame> = mutableListOf()
    }
    /**
     * Built once per handle; the callback does not use the data it is given and takes its inputs
     * from the innermost frame instead.
     */
    private val contextBlock = withElementVaporCtx { data: UniSharedData? -> runInFrame(this, data) }

    override val sharedDataParamIndex: Int?
        get() = delegate.sharedDataParamIndex

    override fun invoke(args: List<Any?>): Any? {
        val stack = invocationStack.get()
        stack.add(TemplateRenderVaporCtxInvocationFrame(args, sharedDataInstance = null))
        try {
            // The ctx block is called with null because the real arguments travel through the
            // frame pushed just above.
            return contextBlock(null)
        } finally {
            // Popping in finally keeps the stack balanced even when the delegate throws, so an
            // outer invocation still finds its own frame on top.
            stack.removeAt(stack.lastIndex)
        }
    }

    override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? {
        val stack = invocationStack.get()
        stack.add(TemplateRenderVaporCtxInvocationFrame(args, sharedDataInstance))
        try {
            return contextBlock(null)
        } finally {
            stack.removeAt(stack.lastIndex)
        }
    }

    private companion object {
        fun runInFrame(
            handle: ElementVaporCtxBlockHandle,
            data: UniSharedData?
        ): Any? {
            // An empty stack means the ctx block ran outside invoke on this thread, and that is
            // treated as a hard error.
            val frame = handle.invocationStack.get().lastOrNull()
                ?: error("Dynamic render data adapter element vapor ctx block invoked without invocation frame.")
            // A frame from the one-argument invoke carries null here, so the delegate is called
            // through the overload that matches the original call.
            return if (frame.sharedDataInstance != null) {
                normalizeTemplateRenderElementBlock(
                    handle.delegate.invoke(frame.args, frame.sharedDataInstance)
                )
            } else {
                normalizeTemplateRenderElementBlock(handle.delegate.invoke(frame.args))
            }
        }
    }
}
