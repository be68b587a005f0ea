/*
 * Bundles one renderer's register count, constant pool, render instructions and callbacks; each
 * list defaults to empty.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class RendererPayload(
    val renderer: Int,
    val regCount: Int,
    val constPool: List<Any> = emptyList(),
    val render: List<TemplateRenderInstruction> = emptyList(),
    val callbacks: List<TemplateRenderCallback> = emptyList(),
)
