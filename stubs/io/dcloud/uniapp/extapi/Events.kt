// Stand-in for the host's global event bus (io.dcloud.uniapp.extapi, not served): $on, $off and $emit,
// shared by the modules and the host's pages.
package io.dcloud.uniapp.extapi

import io.dcloud.uts.UniCallbackWrapper

private val eventListeners = LinkedHashMap<String, MutableList<Function<*>>>()

fun `$on`(eventName: String, callback: Function<*>) {
    synchronized(eventListeners) { eventListeners.getOrPut(eventName) { ArrayList() }.add(callback) }
}

// With a null callback every listener of the name is dropped.
fun `$off`(eventName: String, callback: Function<*>? = null) {
    synchronized(eventListeners) {
        if (callback == null) eventListeners.remove(eventName) else eventListeners[eventName]?.remove(callback)
    }
}

fun `$emit`(eventName: String, vararg args: Any?) {
    val listeners = synchronized(eventListeners) { eventListeners[eventName]?.toList() } ?: return
    listeners.forEach { UniCallbackWrapper(it, eventName).invoke(*args) }
}
