/*
 * Transition-property value that names one property by its integer id.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleTransitionPropertySingleValue(
    val propertyId: Int
) : DynamicStyleTransitionPropertyValue
