/*
 * Carries one style declaration; valueTypeId defaults to -1 and the optional fields to null or
 * false.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleDeclarationPayload(
    val propertyId: Int,
    val important: Boolean = false,
    val customPropertyName: String? = null,
    val valueTypeId: Int = -1,
    val value: Any?
)
