/*
 * Transform item that rotates about axis (x, y, z) by an angle tagged with a unit.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransformRotate3DValue(
    val x: Float,
    val y: Float,
    val z: Float,
    val angle: DynamicStyleUnitValue
) : DynamicStyleTransformItem
