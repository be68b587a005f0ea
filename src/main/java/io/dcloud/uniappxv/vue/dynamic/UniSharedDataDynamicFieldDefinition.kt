/*
 * Pairs a field id with the flag group id and flag bit that belong to it.
 */
package io.dcloud.uniappxv.vue.dynamic

data class UniSharedDataDynamicFieldDefinition(
    val fieldId: Int,
    val flagGroupId: Int,
    val flagBit: Int,
)
