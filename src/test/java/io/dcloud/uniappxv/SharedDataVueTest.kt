/*
 * Tests the dynamic shared-data store and the vapor render helpers. A bundle registered through
 * the adapter supplies class layouts in which each field maps to a bit in a flag group. Writing a
 * changed field sets that bit and queues one job per field on the owning page, and a main-looper
 * pass flushes the jobs and clears the flags. The other tests cover state errors, the block
 * handles that set currentVaporCtx around a render call, and the Vue helpers for sources, scopes
 * and effects.
 */
package io.dcloud.uniappxv

import android.os.Looper
import io.dcloud.uniappxv.shareddata.*
import io.dcloud.uniappxv.vue.*
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle
import io.dcloud.uniappxv.vue.dynamic_adapter.*
import io.dcloud.uniappxv.vue.vapor.*
import java.nio.ByteBuffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedDataVueTest {
    // A bundle with class 7: 300 fields, field 258 flags bit 3 of group 1.
    private fun register() {
        // Bit 3 of group 1 is 1 shl 3 = 8, the value getFlag(1) reports while field 258 is dirty.
        val cls = ByteBuffer.allocate(24).putInt(7).putInt(300).putInt(1).putInt(258).putInt(1).putInt(3).array()
        val bundle = ByteBuffer.allocate(16 + 8 + cls.size).putInt(0x54524231).putInt(1).putInt(0).putInt(1)
            .putInt(1).putInt(cls.size).put(cls).array()
        registerUniDynamicSharedDataLoadBundleBytes { key -> if (key == "b") bundle else error(key) }
        registerUniDynamicSharedDataStyleHostFactory { it }
    }

    private val options = UniDynamicSharedDataComponentOptions(1, UniDynamicSharedDataComponentRenderer.KotlinElement,
        UniDynamicSharedDataComponentStyleIsolation.Isolated, UniDynamicSharedDataComponentFlatten.None, "b", 7)

    @Test
    fun dynamicSharedDataQueuesJobsAndFlags() {
        register()
        val page = UniSharedDataPage("page1", UniSharedDataComponentOptions(0, 0, 0, 0))
        val data = UniDynamicSharedDataComponent(page, options)
        data._setData(258, "a")
        // The job is keyed by the data object together with the field id as a string.
        assertEquals(setOf(data to "258"), page.pendingJobs)
        assertEquals(8, data.getFlag(1))
        assertEquals("a", data.getField(258))
        // Running the main looper flushes the queued job, emptying pendingJobs and zeroing the
        // group.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.pendingJobs.isEmpty())
        assertEquals(0, data.getFlag(1))
        // Writing back the stored value queues nothing; only a different value sets the flag
        // again.
        data._setData(258, "a")
        assertTrue(page.pendingJobs.isEmpty())
        data._setData(258, "b")
        assertEquals(8, data.getFlag(1))
        data._resetFlags()
        assertEquals(0, data.getFlag(1))
    }

    @Test
    fun dynamicPageFlushesItsOwnJobs() {
        register()
        // A UniDynamicSharedDataPage holds its own data, so writes queue on the page itself and
        // are flushed by it.
        val page = UniDynamicSharedDataPage("page2", options)
        for (value in listOf("a", "b")) {
            page._setData(258, value)
            assertEquals(8, page.getFlag(1))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(0, value), listOf(page.getFlag(1), page.getField(258)))
            assertTrue(page.pendingJobs.isEmpty())
        }
    }

    @Test
    fun dynamicStateRules() {
        val plain = UniDynamicSharedData()
        assertEquals(0, plain.getFlag(0))
        // Before configureDynamicState, a plain instance reports flag 0 but throws on any field
        // read.
        assertThrows(IllegalStateException::class.java) { plain.getField(0) }
        // With the loader cleared, configuration fails with a message that mentions register.
        registerUniDynamicSharedDataLoadBundleBytes(null)
        assertTrue(assertThrows(IllegalStateException::class.java) { plain.configureDynamicState("b", 7) }.message!!.contains("register"))
        register()
        plain.configureDynamicState("b", 7)
        plain._setData(5, 1)
        assertEquals(1, plain.getField(5))
        assertFalse(plain.requireDynamicState().setField(5, 1.0))
        // Class 7 has 300 fields, so valid ids run from 0 to 299; 300 is rejected with both the
        // class and the field in the message.
        assertTrue(assertThrows(IllegalStateException::class.java) { plain.getField(300) }.message!!.contains("classId=7, fieldId=300"))
        assertTrue(assertThrows(IllegalStateException::class.java) { plain.configureDynamicState("b", 8) }.message!!.contains("classId=8"))
    }

    private class Recorder(val result: (List<Any?>) -> Any?) : TemplateRenderBlockHandle {
        val calls = mutableListOf<Any?>()
        /**
         * A call is recorded only after the delegate returns, so a nested invoke is listed before
         * the outer one.
         */
        override fun invoke(args: List<Any?>): Any? = result(args).also { calls.addAll(listOf(currentVaporCtx?.renderer, args)) }
        override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? =
            result(args).also { calls.addAll(listOf(currentVaporCtx?.renderer, args, sharedDataInstance)) }
    }

    @Test
    fun vaporCtxBlockHandles() {
        lateinit var handle: ElementVaporCtxBlockHandle
        val delegate = Recorder { args -> if (args == listOf(1)) listOf("outer", handle.invoke(listOf(2))) else "inner" }
        handle = ElementVaporCtxBlockHandle(delegate)
        val result = handle.invoke(listOf(1))
        assertTrue(result is ElementSharedBlockVector)
        // The outer result is wrapped as an ElementSharedBlockVector holding the delegate's list,
        // and it compares equal to the plain list.
        assertEquals(listOf("outer", "inner"), result)
        // Both calls saw KotlinElement as the current renderer, and the inner call with [2] was
        // recorded first.
        assertEquals(listOf(UniDynamicSharedDataComponentRenderer.KotlinElement, listOf(2),
            UniDynamicSharedDataComponentRenderer.KotlinElement, listOf(1)), delegate.calls)

        val shared = UniDynamicSharedData()
        val native = Recorder { if (it.isEmpty()) null else error("boom") }
        val nativeHandle = NativeViewVaporCtxBlockHandle(native)
        // A null result from the delegate becomes an empty NativeViewSharedBlockVector.
        assertEquals(NativeViewSharedBlockVector(), nativeHandle.invoke(emptyList(), shared))
        assertEquals(listOf(UniDynamicSharedDataComponentRenderer.NativeView, emptyList<Any?>(), shared), native.calls)
        assertThrows(IllegalStateException::class.java) { nativeHandle.invoke(listOf(1)) }
        // currentVaporCtx is back to null even though the last delegate threw.
        assertNull(currentVaporCtx)
    }

    @Test
    fun vueRuntime() {
        val vue = Vue()
        assertEquals(listOf(1, 2, 3), vue.normalizeSource(3).source)
        // The count is truncated, so 2.7 gives [1, 2] and 0 gives an empty source.
        assertEquals(listOf(1, 2), vue.normalizeSource(2.7).source)
        assertEquals(emptyList<Any?>(), vue.normalizeSource(0).source)

        val instance = VaporComponentInstance()
        val scope = EffectScope()
        vue.onScopeDispose({})
        // setCurrentInstance returns the previous instance and scope. The onScopeDispose call made
        // before it had no scope and registered nothing; the one made after it is counted in
        // scope.
        assertEquals(Tuple2(null, null), vue.setCurrentInstance(instance, scope))
        vue.onScopeDispose({})
        assertEquals(1, scope.cleanupsLength)
        assertEquals(Tuple2(instance, scope), vue.setCurrentInstance(null))
        assertNull(vue.getCurrentScope())

        val vfor = UniSharedDataVFor(null)
        vfor.data = arrayOf("x")
        val seen = mutableListOf<Any?>()
        vue.simpleSetCurrentInstance(instance)
        vue.renderEffect({ noLifecycle ->
            seen.addAll(listOf(noLifecycle, vue.currentInstance === instance, vue.normalizeSource(vfor).source))
            vue.onEffectCleanup({ seen += "cleanup" })
        })
        vue.renderEffect({ seen += it }, noLifecycle = true)
        // The first effect ran with noLifecycle false, saw the current instance and read the
        // source ["x"]; the second received true.
        assertEquals(listOf(false, true, listOf("x"), true), seen)
        vue.simpleSetCurrentInstance(null)
        vfor.data = arrayOf("y", "z")
        // Changing vfor.data reruns only the first effect, after its cleanup. The rerun still sees
        // the instance it was created under, although the current instance had been cleared.
        assertEquals(listOf(false, true, listOf("x"), true, "cleanup", false, true, listOf("y", "z")), seen)
    }
}
