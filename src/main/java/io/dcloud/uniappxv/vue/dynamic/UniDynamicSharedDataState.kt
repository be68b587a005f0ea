/*
 * Builds the field store of one dynamic shared data from a bundle. It fetches the bundle bytes
 * through the registered requester, reads the sections, and takes the class definition whose id
 * matches the options, which sets the number of value slots and the flag group and bit of each
 * field. setField stores a value and, when it changed, ORs the field's bit into its group; getFlag
 * reads a group and resetFlags clears them all. A field id outside the value slots throws.
 */
package io.dcloud.uniappxv.vue.dynamic

import io.dcloud.uniappxv.vue.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.createNativeViewSharedBlockVector
import java.nio.ByteBuffer

class UniDynamicSharedDataStateOptions(
    val bundleKey: String,
    val sharedDataClassId: Int,
    val bundleBytesRequester: (bundleKey: String) -> ByteArray,
    val nativeStyleHostFactory: (owner: IUniDynamicSharedData) -> Any?
)

/**
 * fieldCount sets the number of value slots; fields can list fewer definitions than that.
 */
class UniDynamicSharedDataClassDefinition(
    val classId: Int,
    val fieldCount: Int,
    val fields: List<UniSharedDataDynamicFieldDefinition>
)

/** The field values and change flags of one dynamic shared data, shaped by its class in the bundle. */
class UniDynamicSharedDataState(
    val owner: IUniDynamicSharedData,
    val options: UniDynamicSharedDataStateOptions
) {
    val classDefinition: UniDynamicSharedDataClassDefinition
    private val definitions: Map<Int, UniSharedDataDynamicFieldDefinition>
    private val values: Array<Any?>
    private val flags: IntArray

    init {
        // ByteBuffer.wrap reads big-endian by default, which is the byte order the layout below
        // expects.
        val buffer = ByteBuffer.wrap(options.bundleBytesRequester(options.bundleKey))
        // The bundle, big-endian ints: header (magic u32, version, programCount, sectionCount), then
        // each section (kind, length, bytes); a section of kind 1 is a shared data class (classId,
        // fieldCount, definitionCount, then fieldId, flagGroupId, flagBit per definition). The render
        // programs after the sections are the native renderer's.
        val header = TemplateRenderBinaryBundleHeader(buffer.int.toLong() and 0xFFFFFFFFL, buffer.int, buffer.int, buffer.int)
        // Sections are read back to back; a length past the remaining bytes makes buffer.get throw
        // BufferUnderflowException.
        val sections = List(header.sectionCount) {
            val kind = buffer.int
            val length = buffer.int
            TemplateRenderBinarySection(kind, length, ByteArray(length).also { bytes -> buffer.get(bytes) })
        }
        // The sequence is lazy, so parsing stops at the first class section whose classId matches;
        // if none matches, the error names the class id and the bundle key.
        classDefinition = sections.asSequence().filter { it.kind == SECTION_SHARED_DATA_CLASS }.map { section ->
            val data = ByteBuffer.wrap(section.bytes)
            val classId = data.int
            val fieldCount = data.int
            // The definition count is read when List is built, after classId and fieldCount; each
            // definition then reads fieldId, flagGroupId and flagBit in that order.
            UniDynamicSharedDataClassDefinition(classId, fieldCount, List(data.int) {
                UniSharedDataDynamicFieldDefinition(data.int, data.int, data.int)
            })
        }.firstOrNull { it.classId == options.sharedDataClassId }
            ?: error("Dynamic shared data class not found: classId=${options.sharedDataClassId}, bundleKey=${options.bundleKey}")
        // If a fieldId repeats, the last definition wins.
        definitions = classDefinition.fields.associateBy { it.fieldId }
        // One slot for each id from 0 up to fieldCount, all null at first.
        values = arrayOfNulls(classDefinition.fieldCount)
        // The group count is the highest flagGroupId plus one: groups 0 and 3 give 4 ints, and no
        // definitions gives an empty array.
        flags = IntArray((classDefinition.fields.maxOfOrNull { it.flagGroupId } ?: -1) + 1)
    }

    /** Stores the value; true when it changed, and then the field's flag bit is set. */
    fun setField(fieldId: Int, value: Any?): Boolean {
        val old = values[checkField(fieldId)]
        // Numbers are compared by their double value, so replacing Int 1 with Double 1.0 counts as
        // no change and stores nothing.
        val same = if (old is Number && value is Number) old.toDouble().equals(value.toDouble()) else old == value
        if (same) return false
        // A field in range that has no definition is still stored but sets no flag.
        values[fieldId] = value
        // Sets the field's bit in its group: flagBit 3 in group 0 turns flags[0] from 0 into 8.
        definitions[fieldId]?.let { flags[it.flagGroupId] = flags[it.flagGroupId] or (1 shl it.flagBit) }
        return true
    }

    fun getField(fieldId: Int): Any? = values[checkField(fieldId)]

    /**
     * A group id outside the array reads as 0 instead of throwing.
     */
    fun getFlag(flagGroupId: Int): Int = flags.getOrElse(flagGroupId) { 0 }

    fun resetFlags() = flags.fill(0)

    // Running the bundle's render programs into views and text layouts is the native renderer's work,
    // which is not rebuilt here: renders give an empty block vector and no text layout metadata is found.
    fun renderKotlinElement(): Any? = createElementSharedBlockVector()

    fun renderNativeView(): Any? = createNativeViewSharedBlockVector()

    fun createTextLayout(fid: Int, eid: Int, nodeId: Int): Any? = null

    /**
     * Reads and writes share this check, so only ids from 0 up to fieldCount get through.
     */
    private fun checkField(fieldId: Int): Int {
        if (fieldId !in values.indices) error("Unknown dynamic shared data field: classId=${classDefinition.classId}, fieldId=$fieldId")
        return fieldId
    }

    companion object {
        /**
         * The one section kind the parser reads; sections of other kinds are skipped whole.
         */
        const val SECTION_SHARED_DATA_CLASS = 1
    }
}
