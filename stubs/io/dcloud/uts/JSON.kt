// Stand-in for the host's JSON (io.dcloud.uts, not served): the script runtime's JSON, over Android's org.json.
// stringify writes option objects field by field (their script-visible properties); functions are left out.
package io.dcloud.uts

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.lang.reflect.Modifier

object JSON {
    fun parse(text: String): Any? = fromJson(JSONTokener(text).nextValue())

    fun parseObject(text: String?): UTSJSONObject? =
        if (text == null) null else try { parse(text) as? UTSJSONObject } catch (e: Exception) { null }

    fun stringify(value: Any?): String? = toJson(value)?.let { if (it is String) JSONObject.quote(it) else it.toString() }

    private fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> UTSJSONObject(value.keys().asSequence().associateWith { fromJson(value.get(it)) })
        is JSONArray -> UTSArray((0 until value.length()).map { fromJson(value.get(it)) })
        JSONObject.NULL -> null
        else -> value
    }

    private fun toJson(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is String, is Boolean -> value
        is Number -> if (value.toDouble() == Math.floor(value.toDouble()) && !value.toDouble().isInfinite()) value.toLong() else value.toDouble()
        is Function<*>, is UTSCallback -> null
        is Iterable<*> -> JSONArray().apply { value.forEach { put(toJson(it) ?: JSONObject.NULL) } }
        is Array<*> -> toJson(value.asList())
        is kotlin.collections.Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> toJson(v)?.let { put(k.toString(), it) } } }
        else -> JSONObject().apply {
            var type: Class<*>? = value.javaClass
            val fields = ArrayList<java.lang.reflect.Field>()
            while (type != null && type != Any::class.java && type != UTSJSONObject::class.java) {
                fields.addAll(0, type.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic })
                type = type.superclass
            }
            if (value is UTSJSONObject) value.toMap().forEach { (k, v) -> toJson(v)?.let { put(k, it) } }
            for (field in fields) {
                field.isAccessible = true
                toJson(field.get(value))?.let { put(field.name, it) }
            }
        }
    }
}
