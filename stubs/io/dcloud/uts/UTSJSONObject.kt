// Stand-in for the host's UTSJSONObject (io.dcloud.uts, not served): a script object whose keys keep their order.
package io.dcloud.uts

open class UTSJSONObject() {
    private val values = LinkedHashMap<String, Any?>()

    constructor(map: kotlin.collections.Map<String, Any?>) : this() {
        values.putAll(map)
    }

    open operator fun get(key: String): Any? = values[key]

    open operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    open fun toMap(): MutableMap<String, Any?> = LinkedHashMap(values)

    open fun getString(key: String): String? = values[key] as? String

    open fun getBoolean(key: String): Boolean? = values[key] as? Boolean
}
