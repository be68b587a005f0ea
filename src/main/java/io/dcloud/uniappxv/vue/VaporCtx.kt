/*
 * Tracks, on each thread, which renderer and shared data the running render block belongs to.
 * withElementVaporCtx and withNativeViewVaporCtx wrap a block in a function that pushes a ctx onto
 * this thread's stack for the call and pops it afterwards, so nested calls see the innermost ctx
 * through currentVaporCtx. The two block vector types keep element results apart from native view
 * results.
 */
package io.dcloud.uniappxv.vue

import io.dcloud.uniappxv.shareddata.UniDynamicSharedDataComponentRenderer
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uts.UTSArray

/** The blocks a render gives for the Kotlin element renderer. */
open class ElementSharedBlockVector : UTSArray<Any?>()

/** The blocks a render gives for the native view renderer. */
open class NativeViewSharedBlockVector : UTSArray<Any?>()

/**
 * Each call gives a new empty vector, which the default render hooks return.
 */
fun createElementSharedBlockVector() = ElementSharedBlockVector()

fun createNativeViewSharedBlockVector() = NativeViewSharedBlockVector()

/** The vapor ctx a block runs in: the renderer it builds for and the shared data it was called with. */
data class VaporCtx(val renderer: UniDynamicSharedDataComponentRenderer, val data: UniSharedData?)

/**
 * One stack per thread, so blocks running on different threads never see each other's ctx.
 */
private val vaporCtxStack = ThreadLocal.withInitial { ArrayList<VaporCtx>() }

/** The innermost vapor ctx on this thread, or null outside any ctx block. */
val currentVaporCtx: VaporCtx?
    get() = vaporCtxStack.get().lastOrNull()

fun withElementVaporCtx(block: (UniSharedData?) -> Any?): (UniSharedData?) -> Any? =
    withVaporCtx(UniDynamicSharedDataComponentRenderer.KotlinElement, block)

fun withNativeViewVaporCtx(block: (UniSharedData?) -> Any?): (UniSharedData?) -> Any? =
    withVaporCtx(UniDynamicSharedDataComponentRenderer.NativeView, block)

// The returned block enters the ctx for the call and leaves it again, also when the block throws.
private fun withVaporCtx(renderer: UniDynamicSharedDataComponentRenderer, block: (UniSharedData?) -> Any?) =
    { data: UniSharedData? ->
        val stack = vaporCtxStack.get()
        stack.add(VaporCtx(renderer, data))
        try {
            block(data)
        } finally {
            // Removes the last entry, which is the one pushed above once the block's own nested
            // calls have popped theirs.
            stack.removeAt(stack.lastIndex)
        }
    }
