// Stand-in for the host's Math (io.dcloud.uts, not served): the script runtime's Math, over kotlin.math.
// It answers Double, so code in this package that meant java.lang.Math.floor keeps its results.
package io.dcloud.uts

object Math {
    fun floor(x: Number): Double = kotlin.math.floor(x.toDouble())

    // A number in [0, 1).
    fun random(): Double = kotlin.random.Random.nextDouble()
}
