/*
 * Timing function defined by two cubic Bézier control points, (x1, y1) and (x2, y2).
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransitionTimingFunctionCubicBezierValue(
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float
) : DynamicStyleTransitionTimingFunction
