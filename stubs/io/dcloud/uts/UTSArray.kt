// Stand-in for the host's UTSArray (io.dcloud.uts, not served): the script runtime's array, a working list.
package io.dcloud.uts

open class UTSArray<E>() : ArrayList<E>() {
    constructor(items: Collection<E>) : this() {
        addAll(items)
    }

    val length: Number
        get() = size

    // A script index: out of range answers null (the script's undefined) instead of throwing.
    @Suppress("UNCHECKED_CAST")
    operator fun get(index: Number): E = getOrNull(index.toInt()) as E

    // Appends the items and returns the new length.
    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    companion object {
        // A script array holding a native array's items.
        fun <E> fromNative(array: Array<E>): UTSArray<E> = UTSArray(array.asList())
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
