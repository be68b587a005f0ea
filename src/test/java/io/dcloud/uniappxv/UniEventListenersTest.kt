package io.dcloud.uniappxv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class UniEventListenersTest {
    @Test
    fun acceptedNamesAreGroupedAndUnknownNamesThrow() {
        val listeners = UniEventListeners("view")
        val seen = mutableListOf<Any?>()
        val first = listeners.addListener("click") { seen.add(it) }
        listeners.addListener("click") { seen.add("second") }
        @Suppress("UNCHECKED_CAST")
        val byEvent = listeners.listenersByEvent.value as ConcurrentHashMap<String, CopyOnWriteArrayList<io.dcloud.uts.UniCallbackWrapper>>
        assertEquals(2, byEvent["click"]!!.size)
        assertSame(first, byEvent["click"]!![0])
        first.invoke("tap")
        assertEquals(listOf<Any?>("tap"), seen)

        assertThrows(IllegalArgumentException::class.java) { listeners.addListener("unknownevent") { } }
        assertEquals(setOf("click"), byEvent.keys)
    }
}
