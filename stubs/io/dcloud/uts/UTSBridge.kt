// Stand-in for the host's UTSBridge (io.dcloud.uts, not served): keeps the instances a module hands to the
// script side and gives each an id the script side calls it by.
package io.dcloud.uts

object UTSBridge {
    private val instances = LinkedHashMap<String, Any>()
    private var nextId = 0

    @Synchronized
    fun registerJavaScriptClassInstance(instance: Any): String {
        val id = (++nextId).toString()
        instances[id] = instance
        return id
    }

    @Synchronized
    fun getJavaScriptClassInstance(id: String): Any? = instances[id]
}
