// Stand-in for the host's ArrayBuffer (io.dcloud.uts, not served): a script binary buffer over a byte array.
package io.dcloud.uts

open class ArrayBuffer(val bytes: ByteArray) {
    constructor(byteLength: Number) : this(ByteArray(byteLength.toInt()))

    val byteLength: Number
        get() = bytes.size
}
