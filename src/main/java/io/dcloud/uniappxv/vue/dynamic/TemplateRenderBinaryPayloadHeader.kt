/*
 * Gives a payload's counts and the byte lengths of its constant pool, callback metadata and code.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderBinaryPayloadHeader(
    val renderer: Int,
    val renderInstructionCount: Int,
    val callbackCount: Int,
    val regCount: Int,
    val constPoolByteLength: Int,
    val callbackMetaByteLength: Int,
    val codeByteLength: Int,
)
