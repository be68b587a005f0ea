/*
 * Maps component options to dynamic state options and keeps one shared table of field key strings.
 * The three enums give the renderer, style isolation and flatten choices their integer codes.
 * dynamicStateOptions fetches the bundle loader and the style host factory that the host
 * registered, so it throws if either has not been registered yet. The key table grows under a lock
 * and is swapped whole into a volatile field, so readers see the old chunk array or the new one
 * without locking.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataStateOptions
import io.dcloud.uniappxv.vue.dynamic_adapter.requireUniDynamicSharedDataLoadBundleBytes
import io.dcloud.uniappxv.vue.dynamic_adapter.requireUniDynamicSharedDataStyleHostFactory

/**
 * Each constant's code is its value, not its position, so reordering the constants leaves the
 * codes unchanged.
 */
enum class UniDynamicSharedDataComponentRenderer(val value: Int) { KotlinElement(0), NativeView(1) }

enum class UniDynamicSharedDataComponentStyleIsolation(val value: Int) { Isolated(0), ApplyShared(1), Shared(2) }

enum class UniDynamicSharedDataComponentFlatten(val value: Int) { None(0), Flatten(1) }

/** The state options for these component options, with the bundle loader and style host the host registered. */
fun dynamicStateOptions(options: UniDynamicSharedDataComponentOptions) = UniDynamicSharedDataStateOptions(
    bundleKey = options.bundleKey,
    sharedDataClassId = options.sharedDataClassId,
    bundleBytesRequester = requireUniDynamicSharedDataLoadBundleBytes(),
    nativeStyleHostFactory = requireUniDynamicSharedDataStyleHostFactory()
)

/**
 * The job key of each field id (its decimal string), made once and shared by all classes: chunk
 * `fieldId ushr 8` holds the keys of 256 ids, at offset `fieldId and 0xFF`.
 */
@Volatile
var uniDynamicSharedDataFieldKeyChunks: Array<Array<String>?> = arrayOfNulls(0)
    /**
     * Only this file can replace the table; everyone else reads whatever chunk array was last
     * published.
     */
    private set

/** Grows the key table so every field id below count has its key. */
@Synchronized
fun ensureUniDynamicSharedDataFieldKeys(count: Int) {
    // Needed because count 0 would otherwise give ((-1) ushr 8) + 1 = 16777216 chunks.
    if (count <= 0) return
    // Rounds up to whole chunks of 256 ids: count 256 gives (255 ushr 8) + 1 = 1 chunk, and count
    // 257 gives (256 ushr 8) + 1 = 2.
    val chunkCount = ((count - 1) ushr 8) + 1
    // Fills a copy, grown with null slots when too short, so the published array never changes
    // under a reader; a long enough table is copied at its own size and never shrinks.
    val chunks = uniDynamicSharedDataFieldKeyChunks.let { if (it.size < chunkCount) it.copyOf(chunkCount) else it.copyOf() }
    for (chunk in 0 until chunkCount) {
        // Fills only chunks that are still missing; in chunk 1, offset 5 holds "261", since (1 shl
        // 8) or 5 = 261.
        if (chunks[chunk] == null) chunks[chunk] = Array(256) { ((chunk shl 8) or it).toString() }
    }
    // Publishing the finished array through the volatile field makes every filled chunk visible to
    // readers at once.
    uniDynamicSharedDataFieldKeyChunks = chunks
}
