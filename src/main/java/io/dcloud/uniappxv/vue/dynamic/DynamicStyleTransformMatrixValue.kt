package io.dcloud.uniappxv.vue.dynamic

// Components of a 2D transform matrix(a, b, c, d, e, f).
data class DynamicStyleTransformMatrixValue(
    val a: Float,
    val b: Float,
    val c: Float,
    val d: Float,
    val e: Float,
    val f: Float
) : DynamicStyleTransformItem
