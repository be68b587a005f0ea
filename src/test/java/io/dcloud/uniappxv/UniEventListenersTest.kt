/*
 * Checks that addListener groups listeners under their event name in the order they were added and
 * returns the listener itself, and that a name it does not accept throws IllegalArgumentException
 * without adding a key.
 */
package io.dcloud.uniappxv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UniEventListenersTest {
    @Test
    fun acceptedNamesAreGroupedAndUnknownNamesThrow() {
        val listeners = UniEventListeners("view")
        val seen = mutableListOf<Any?>()
        val first = listeners.addListener("click") { seen.add(it) }
        listeners.addListener("click") { seen.add("second") }
        val byEvent = listeners.listenersByEvent.value
        assertEquals(2, byEvent["click"]!!.size)
        assertSame(first, byEvent["click"]!![0])
        // Invoking the returned listener calls only that callback.
        first.invoke("tap")
        assertEquals(listOf<Any?>("tap"), seen)

        assertThrows(IllegalArgumentException::class.java) { listeners.addListener("unknownevent") { } }
        assertEquals(setOf("click"), byEvent.keys)
    }
}
