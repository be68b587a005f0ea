/*
 * Keeps the bundle loader and style host factory that the host registered in volatile fields. The
 * require functions hand them out and throw until registration has happened, and passing null to a
 * register function clears the hook again. All three binding factories wrap the shared data in one
 * private data class that implements every binding interface. The normalize functions turn any
 * render result into a block vector of the wanted kind.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.vue.ElementSharedBlockVector
import io.dcloud.uniappxv.vue.NativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uts.UTSArray

/**
 * Volatile, so a registration made on one thread is seen by require calls on another; a later
 * registration replaces the earlier one.
 */
@Volatile
private var loadBundleBytes: ((bundleKey: String) -> ByteArray)? = null

@Volatile
private var styleHostFactory: ((owner: IUniDynamicSharedData) -> Any?)? = null

/** The host registers how a bundle's bytes are loaded by its key. */
fun registerUniDynamicSharedDataLoadBundleBytes(loader: ((bundleKey: String) -> ByteArray)?) {
    loadBundleBytes = loader
}

/** The host registers what makes the native style host of a dynamic shared data. */
fun registerUniDynamicSharedDataStyleHostFactory(factory: ((owner: IUniDynamicSharedData) -> Any?)?) {
    styleHostFactory = factory
}

/**
 * Returns the hook current at call time; state options built earlier keep the loader they were
 * given.
 */
fun requireUniDynamicSharedDataLoadBundleBytes(): (bundleKey: String) -> ByteArray = loadBundleBytes
    ?: error("No dynamic shared data bundle loader: the host must call registerUniDynamicSharedDataLoadBundleBytes.")

fun requireUniDynamicSharedDataStyleHostFactory(): (owner: IUniDynamicSharedData) -> Any? = styleHostFactory
    ?: error("No dynamic shared data style host factory: the host must call registerUniDynamicSharedDataStyleHostFactory.")

/**
 * A data class, so two bindings over equal shared data are equal, whichever interface they were
 * created as.
 */
private data class TemplateRenderHostBindings(val sharedData: IUniDynamicSharedData) :
    ITemplateRenderKotlinElementHostBindings, ITemplateRenderNativeViewHostBindings, ITemplateRenderTextLayoutHostBindings

fun createTemplateRenderKotlinElementHostBindings(sharedData: IUniDynamicSharedData): ITemplateRenderKotlinElementHostBindings =
    TemplateRenderHostBindings(sharedData)

fun createTemplateRenderNativeViewHostBindings(sharedData: IUniDynamicSharedData): ITemplateRenderNativeViewHostBindings =
    TemplateRenderHostBindings(sharedData)

fun createTemplateRenderTextLayoutHostBindings(sharedData: IUniDynamicSharedData): ITemplateRenderTextLayoutHostBindings =
    TemplateRenderHostBindings(sharedData)

/** The args of one handle call, and the shared data when the call was given one. */
data class TemplateRenderVaporCtxInvocationFrame(val args: List<Any?>, val sharedDataInstance: IUniDynamicSharedData?)

/** A render result as an element block vector: null gives an empty one, lists are flattened, one block is wrapped. */
fun normalizeTemplateRenderElementBlock(block: Any?): Any? =
    normalizeBlock(block, ElementSharedBlockVector::class.java, ::createElementSharedBlockVector)

/**
 * Same rules as the element form, but producing native view vectors.
 */
fun normalizeTemplateRenderNativeViewBlock(block: Any?): Any? =
    normalizeBlock(block, NativeViewSharedBlockVector::class.java, ::createNativeViewSharedBlockVector)

/**
 * A value that is already the target vector is returned as the same object, nested lists and all.
 */
private fun <V : UTSArray<Any?>> normalizeBlock(block: Any?, type: Class<V>, create: () -> V): V {
    if (type.isInstance(block)) return type.cast(block)
    val vector = create()
    // Nested iterables are flattened recursively, a nested target vector is added element by
    // element, and null items are dropped: listOf(a, null, listOf(b)) gives [a, b].
    if (block is Iterable<*>) block.forEach { vector.addAll(normalizeBlock(it, type, create)) }
    else if (block != null) vector.add(block)
    return vector
}
