/*
 * Shared data reports a changed key to its page scope. Pages collect (data, key) jobs in an
 * insertion-ordered set and flush them together on the main looper, resetting the flags of every
 * data that was named. The component and page render hooks default to empty block vectors and
 * throw for text layouts. The v-for source keeps a dirty mark and a set of reading effects, and
 * those effects run again on every assignment to data.
 */
package io.dcloud.uniappxv.shareddata

import android.os.Handler
import android.os.Looper
import io.dcloud.uniappxv.vue.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Data shared between the script side and the native renderer. A change is announced by
 * `_queueJobs(key)`, which queues a flush job on the owning page (the scope).
 */
open class UniSharedData(open var _scope: UniSharedDataPage?) {
    /** Clears the change flags; subclasses that keep flags clear theirs here. */
    open fun _resetFlags() {}

    /** Queues a flush job for this data and key on the owning page; data without a page has none. */
    open fun _queueJobs(key: String) {
        // UniSharedDataPage.queueJob passes the job up to its root scope, so jobs from joined
        // pages end up in one set.
        _scope?.queueJob(this, key)
    }
}

open class UniSharedDataComponentOptions(
    open val vueId: Int,
    open val renderer: Int,
    open val styleIsolation: Int,
    open val flatten: Int
)

/** Shared data of one component instance on a page. */
open class UniSharedDataComponent(
    _scope: UniSharedDataPage?,
    open val options: UniSharedDataComponentOptions
) : UniSharedData(_scope) {
    open fun get_flatten(): Int = options.flatten

    // Without a template there are no blocks to render and no text layouts.
    open fun _renderKotlinElement(): Any? = createElementSharedBlockVector()

    open fun _renderNativeView(): Any? = createNativeViewSharedBlockVector()

    /**
     * Always throws IllegalStateException with the three ids in its message; a subclass that has
     * text layout metadata must override it.
     */
    open fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        error("textLayout metadata not found: fid=$fid, eid=$eid, nodeId=$nodeId")
    }
}

/**
 * Shared data of a page, and the scope its components queue their flush jobs on. Given a page id it
 * is its own scope; given another page it joins that page's scope.
 */
open class UniSharedDataPage(
    pageIdOrScope: Any,
    open val options: UniSharedDataComponentOptions
) : UniSharedData(null) {
    /**
     * A page built over another page takes that page's id, so every page in one scope reports the
     * same pageId.
     */
    open val pageId: Any = if (pageIdOrScope is UniSharedDataPage) pageIdOrScope.pageId else pageIdOrScope

    /** Jobs waiting for the next flush: one per shared data and key. */
    open val pendingJobs = LinkedHashSet<Pair<UniSharedData, String>>()
    /**
     * Allows one posted flush at a time: set when the flush is posted and cleared when it runs.
     */
    private var flushQueued = false

    init {
        // This runs after the properties above are set; a page built from a page id rather than a
        // page becomes its own scope and keeps jobs in its own set.
        _scope = pageIdOrScope as? UniSharedDataPage ?: this
    }

    /** Adds the job and, when none is waiting yet, posts a flush to the main looper. */
    open fun queueJob(owner: UniSharedData, key: String) {
        val scope = _scope
        // Forwards to the scope page, which may forward again until it reaches a page that is its
        // own scope.
        if (scope != null && scope !== this) return scope.queueJob(owner, key)
        // A pair already waiting is not added again and posts nothing: queueing (d, "a"), (d,
        // "b"), (d, "a") before a flush leaves two jobs and one posted flush.
        if (pendingJobs.add(owner to key) && !flushQueued) {
            flushQueued = true
            mainHandler.post {
                // Cleared before flushing, so a job queued during the flush posts a fresh flush
                // instead of waiting with nothing scheduled.
                flushQueued = false
                flushJobs()
            }
        }
    }

    /** The native renderer's flush; a page without it flushes its own jobs. */
    open fun nativeFlushJobsNative() = flushJobs()

    /** Flushes the waiting jobs: the shared data they name start over with clean flags. */
    open fun flushJobs() {
        // Collects the distinct owners in the order they were first queued, so data queued under
        // several keys is reset once.
        val owners = pendingJobs.mapTo(LinkedHashSet()) { it.first }
        // Cleared before the resets run, so a job that a reset queues stays for the next flush.
        pendingJobs.clear()
        owners.forEach { it._resetFlags() }
    }

    /** Drawing is the native renderer's work; a page without it has nothing to draw. */
    open fun nativeRenderNative() {}

    open fun get_flatten(): Int = options.flatten

    open fun _renderKotlinElement(): Any? = createElementSharedBlockVector()

    open fun _renderNativeView(): Any? = createNativeViewSharedBlockVector()

    open fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        error("textLayout metadata not found: fid=$fid, eid=$eid, nodeId=$nodeId")
    }

    private companion object {
        /**
         * One Handler shared by all pages and made on first use; the flush runs on the main thread
         * whatever thread queued the job.
         */
        val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}

/**
 * The source list of a v-for. Effects that read it through getDirty run again when data changes.
 */
open class UniSharedDataVFor(_scope: UniSharedDataPage?) : UniSharedData(_scope) {
    /**
     * Set by every assignment to data and cleared by getDirty.
     */
    private var dirty = false
    /**
     * The effects that called getDirty; each one leaves the set in the cleanup before its next
     * run.
     */
    private val readers = LinkedHashSet<ReactiveEffect>()

    open var data: Array<Any?> = emptyArray()
        set(value) {
            field = value
            dirty = true
            // Runs over a copy, because each run's cleanups remove the effect from readers and its
            // getDirty may add it back. The first reader to call getDirty takes the true mark, so
            // later readers in the same pass see false.
            readers.toList().forEach { it.run() }
        }

    /** Subscribes the running effect (until its next cleanup) and returns, then clears, the dirty mark. */
    open fun getDirty(reactivity: VueReactivity): Boolean {
        val effect = reactivity.activeEffect
        // add returns false when this effect has already subscribed since its last cleanup, so
        // each run registers at most one removal.
        if (effect != null && readers.add(effect)) reactivity.onEffectCleanup({ readers.remove(effect) }, true)
        // Read and clear: two calls after one assignment give true, then false.
        val wasDirty = dirty
        dirty = false
        return wasDirty
    }
}
