// Stand-in for the host's UTSArray (io.dcloud.uts, not served): the script runtime's array, a working list.
package io.dcloud.uts

open class UTSArray<E>() : ArrayList<E>() {
    constructor(items: Collection<E>) : this() {
        addAll(items)
    }

    val length: Number
        get() = size

    // Adds the items at the end; returns the new length.
    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    // Removes deleteCount items from start on and returns them.
    fun splice(start: Number, deleteCount: Number): UTSArray<E> {
        val part = subList(start.toInt(), minOf(size, start.toInt() + deleteCount.toInt()))
        val removed = UTSArray<E>(part)
        part.clear()
        return removed
    }
}

// The script runtime's array literal.
fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray(items.asList())
