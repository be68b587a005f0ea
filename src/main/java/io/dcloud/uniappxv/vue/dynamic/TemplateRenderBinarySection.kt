/*
 * Holds one bundle section as a kind code, a declared length and the raw bytes.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderBinarySection(
    val kind: Int,
    val length: Int,
    val bytes: ByteArray,
)
