/*
 * Describes a binary bundle by magic value, format version, and program and section counts.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderBinaryBundleHeader(
    val magic: Long,
    val version: Int,
    val programCount: Int,
    val sectionCount: Int,
)
