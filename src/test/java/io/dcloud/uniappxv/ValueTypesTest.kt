/*
 * Pins the equality, hashing and helper rules of the small value types. Every constructor argument
 * takes part in equals, NaN float fields equal each other, 0f differs from -0f, the hash codes
 * follow a fixed multiply-by-31 scheme, and the layout copy and pending-work checks behave as
 * traced below.
 */
package io.dcloud.uniappxv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValueTypesTest {
    @Test
    fun equalityTakesEveryField() {
        // Built from all-zero arguments, equal; changing any one argument makes them differ.
        for (type in listOf(PointerBridgePayload::class, ScrollSnapshot::class, UniLTRB::class, UniTransformSpec::class,
                UniNativeLayout::class, VerticalFastScrollMetrics::class, TouchBridgePayload::class, LogicalDrawOwner::class,
                RealIndexSearchResult::class, PendingTextMaxLines::class, NativeRenderPendingState::class)) {
            // The widest constructor is used. Each argument is 0, 0f or false except the one at
            // index changed, which gets 1, 1f or true; changed = -1 alters none.
            val ctor = type.java.constructors.maxBy { it.parameterCount }
            fun make(changed: Int) = ctor.newInstance(*Array(ctor.parameterCount) { i ->
                when (ctor.parameterTypes[i]) { Boolean::class.java -> i == changed; Float::class.java -> if (i == changed) 1f else 0f; else -> if (i == changed) 1 else 0 } })
            assertEquals(make(-1), make(-1))
            for (i in 0 until ctor.parameterCount) assertNotEquals("$type arg $i", make(-1), make(i))
        }
        // These match folding the fields with 31: 2·31+5 = 67, and 2·31+1231 = 1293, where 1231 is
        // the hash of true.
        assertEquals(67, LogicalDrawOwner(2, 5).hashCode())
        assertEquals(1293, PendingTextMaxLines(2, true).hashCode())
        assertEquals(62, FloatHashMixer.mix(0f, 2, 31))
        assertEquals(93, IntHashMixer.mix(1, 2, 31))
    }

    @Test
    fun floatFieldsTreatNaNAsEqualAndTellSignedZerosApart() {
        val nan = ScrollSnapshot(Float.NaN, 0f, 0f, 0f, 0f, 0f)
        assertEquals(nan, ScrollSnapshot(Float.NaN, 0f, 0f, 0f, 0f, 0f))
        assertEquals(nan.hashCode(), ScrollSnapshot(Float.NaN, 0f, 0f, 0f, 0f, 0f).hashCode())
        assertNotEquals(UniLTRB(0f, 0f, 0f, 0f), UniLTRB(-0f, 0f, 0f, 0f))
        assertNotEquals(UniTransformSpec(), UniTransformSpec(0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, -0f))
    }

    @Test
    fun defaultTransformIsTheIdentity() {
        assertEquals(UniTransformSpec(0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f), UniTransformSpec())
    }

    @Test
    fun layoutCopyKeepsTheMaskedSourceFields() {
        val source = UniNativeLayout(1, 2, 3, 4)
        // Each set bit of the mask keeps a source field: 5 is 0101, keeping fields 0 and 2 (values
        // 1 and 3), and 10 is 1010, keeping fields 1 and 3 (values 2 and 4). The hash 31810 is
        // ((1·31+2)·31+3)·31+4.
        assertEquals(UniNativeLayout(1, 20, 3, 40), UniNativeLayout.copy(source, 10, 20, 30, 40, 5))
        assertEquals(UniNativeLayout(10, 2, 30, 4), UniNativeLayout.copy(source, 10, 20, 30, 40, 10))
        assertEquals(31810, source.hashCode())
    }

    @Test
    fun pendingWorkIsAnyFlagOrAPositiveBatchCount() {
        assertFalse(NativeRenderPendingState(false, false, false, false, false, false, false, 0).hasPendingWork())
        // A negative batch count counts as no work, just as zero does.
        assertFalse(NativeRenderPendingState(false, false, false, false, false, false, false, -1).hasPendingWork())
        assertTrue(NativeRenderPendingState(false, false, false, false, false, false, false, 1).hasPendingWork())
        assertTrue(NativeRenderPendingState(false, false, false, false, false, false, true, 0).hasPendingWork())
    }
}
