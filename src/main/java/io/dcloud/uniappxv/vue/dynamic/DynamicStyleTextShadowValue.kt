/*
 * Holds one text shadow; unlike the box shadow, its color may be null.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTextShadowValue(
    val offsetX: Float,
    val offsetY: Float,
    val blurRadius: Float,
    val color: Int?
)
