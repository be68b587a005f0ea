/*
 * Pairs a float magnitude with an integer unit code, as used for the rotate angle.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleUnitValue(
    val value: Float,
    val unit: Int
)
