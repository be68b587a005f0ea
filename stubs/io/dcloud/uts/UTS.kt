// Stand-in for the host's script runtime helpers (io.dcloud.uts, not served): object literals, timers and
// the number operators that script code compiles to.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(linkedMapOf(*pairs))

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private var nextTimerId = 0

// Runs the callback on the main looper after the delay in milliseconds; returns the timer's id.
fun setTimeout(callback: () -> Unit, timeout: Number? = null): Number {
    mainHandler.postDelayed(callback, timeout?.toLong() ?: 0L)
    return ++nextTimerId
}

private fun Number.plusInt(delta: Int): Number = when (this) {
    is Int -> this + delta
    is Long -> this + delta
    is Short -> this + delta
    is Byte -> this + delta
    is Float -> this + delta
    else -> toDouble() + delta
}

operator fun Number.inc(): Number = plusInt(1)

operator fun Number.dec(): Number = plusInt(-1)

@JvmName("incValue")
fun inc(value: Number): Number = value.plusInt(1)

@JvmName("decValue")
fun dec(value: Number): Number = value.plusInt(-1)

// Script numbers print without a fraction when they have none; other values print as themselves.
fun Any.toString(radix: Number): String = when {
    this !is Number -> toString()
    this is Double && (isNaN() || isInfinite() || this != Math.floor(this)) -> toString()
    this is Float && (isNaN() || isInfinite() || toDouble() != Math.floor(toDouble())) -> toString()
    else -> java.lang.Long.toString(toLong(), radix.toInt())
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

// Script arithmetic on numbers of any kind: whole when both sides are whole, else Double.
private fun Number.isWhole(): Boolean = this is Int || this is Long || this is Short || this is Byte

private fun Number.arith(other: Number, whole: (Long, Long) -> Long, real: (Double, Double) -> Double): Number =
    if (isWhole() && other.isWhole()) whole(toLong(), other.toLong()).let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
    else real(toDouble(), other.toDouble())

operator fun Number.minus(other: Number): Number = arith(other, Long::minus, Double::minus)

operator fun Number.times(other: Number): Number = arith(other, Long::times, Double::times)

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

// Script parseFloat and parseInt: the number at the start of the text (after blanks), NaN when there is none.
fun parseFloat(text: String): Number =
    Regex("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?").find(text.trim())?.value?.toDouble() ?: Double.NaN

fun parseInt(text: String): Number = Regex("^[+-]?\\d+").find(text.trim())?.value?.toDouble() ?: Double.NaN

@JvmName("toStringValue")
fun toString(value: Any?, radix: Number = 10): String = value?.toString(radix) ?: "null"
