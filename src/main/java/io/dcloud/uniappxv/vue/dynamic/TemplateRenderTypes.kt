/*
 * Declares the render block handle that the template calls, along with marker types for the
 * renderer's bindings, instructions and style values, which have no members here. A handle is
 * called with its argument list, either on its own or together with a dynamic shared data
 * instance, and invoke0 calls it with no arguments.
 */
package io.dcloud.uniappxv.vue.dynamic

/** A block the template renders: called with its args, and with a shared data when one is handed in. */
interface TemplateRenderBlockHandle {
    /** Which argument is the shared data, when the block takes one. */
    val sharedDataParamIndex: Int?
        get() = null

    /**
     * invoke0 lands here with an empty list.
     */
    fun invoke(args: List<Any?>): Any?

    fun invoke0(): Any? = invoke(emptyList())

    fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any?
}

// The native renderer's side (not rebuilt here): the bindings it gets and the program parts it runs.
interface ITemplateRenderKotlinElementHostBindings

interface ITemplateRenderNativeViewHostBindings

interface ITemplateRenderTextLayoutHostBindings

internal interface TemplateRenderExecutionContext {
    fun renderTemplateFactory(executor: TemplateRenderFactoryExecutor, sharedData: IUniDynamicSharedData): Any?
}

internal interface TemplateRenderFactoryExecutor

interface TemplateRenderInstruction

interface TemplateRenderCallback

enum class TemplateRenderCallbackKind

interface TemplateRenderEffectGuard

interface DynamicStyleTransformItem

interface DynamicStyleTransitionPropertyValue

interface DynamicStyleTransitionTimingFunction
