// Stand-in for the host's Map (io.dcloud.uts, not served): the script runtime's Map, built from [key, value] pairs.
package io.dcloud.uts

open class Map<K, V>() : LinkedHashMap<K, V>() {
    @Suppress("UNCHECKED_CAST")
    constructor(entries: UTSArray<out UTSArray<out Any?>>) : this() {
        for (entry in entries) {
            put(entry[0] as K, entry[1] as V)
        }
    }

    // Script numbers compare by value: 1310600 finds the key whether it was written as Int or Double.
    override fun get(key: K): V? = super.get(key)
        ?: if (key is Number) entries.firstOrNull { (it.key as? Number)?.toDouble() == key.toDouble() }?.value else null
}
