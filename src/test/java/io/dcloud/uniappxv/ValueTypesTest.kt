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
        assertEquals(PointerBridgePayload(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f), PointerBridgePayload(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f))
        assertNotEquals(PointerBridgePayload(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f), PointerBridgePayload(1f, 2f, 3f, 4f, 5f, 6f, 7f, 9f))
        assertNotEquals(VerticalFastScrollMetrics(0, 10, 2, 4, 1), VerticalFastScrollMetrics(0, 10, 2, 4, 0))
        assertNotEquals(RealIndexSearchResult(true, 1, 2), RealIndexSearchResult(false, 1, 2))
        assertNotEquals(PendingTextMaxLines(2, true), PendingTextMaxLines(2, false))
        assertNotEquals(TouchBridgePayload(1, 1, 0), TouchBridgePayload(1, 0, 1))
        assertNotEquals(LogicalDrawOwner(2, 5), LogicalDrawOwner(5, 2))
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
        assertEquals(UniNativeLayout(1, 20, 3, 40), UniNativeLayout.copy(source, 10, 20, 30, 40, 5))
        assertEquals(UniNativeLayout(10, 2, 30, 4), UniNativeLayout.copy(source, 10, 20, 30, 40, 10))
        assertEquals(31810, source.hashCode())
    }

    @Test
    fun pendingWorkIsAnyFlagOrAPositiveBatchCount() {
        assertFalse(NativeRenderPendingState(false, false, false, false, false, false, false, 0).hasPendingWork())
        assertFalse(NativeRenderPendingState(false, false, false, false, false, false, false, -1).hasPendingWork())
        assertTrue(NativeRenderPendingState(false, false, false, false, false, false, false, 1).hasPendingWork())
        assertTrue(NativeRenderPendingState(false, false, false, false, false, false, true, 0).hasPendingWork())
    }
}
