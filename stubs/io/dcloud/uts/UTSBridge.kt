// Stand-in for the host's UTSBridge (io.dcloud.uts, not served): keeps the instances a module hands to the
// script side and gives each an id the script side calls it by.
package io.dcloud.uts

object UTSBridge {
    private val instances = LinkedHashMap<Int, Any>()
    private var nextId = 0

    // The modules hand the id back to the script side as an Int.
    @Synchronized
    fun registerJavaScriptClassInstance(instance: Any): Int {
        val id = ++nextId
        instances[id] = instance
        return id
    }

    @Synchronized
    fun getJavaScriptClassInstance(id: Int): Any? = instances[id]
}
