/*
 * Describes one callback in binary form: its id, optional parent, kind, instruction count,
 * parameter register range and effect guards.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderBinaryCallbackMeta(
    val id: Int,
    val parentId: Int?,
    val kind: TemplateRenderCallbackKind,
    val instructionCount: Int,
    val paramStartReg: Int,
    val paramCount: Int,
    val sharedDataParamIndex: Int?,
    val effectGuards: List<TemplateRenderEffectGuard>,
)
