/*
 * Reads and writes JSON objects as insertion-ordered maps whose values are built recursively:
 * arrays become lists, objects become maps, numbers become Long or Double, and any other token
 * goes to Moshi's Any adapter. The outer adapter handles the top-level object and rejects a
 * repeated key, while AnyJsonAdapter handles every value inside it. Instances come only from
 * nullSafe(), since the constructor is private.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.ArrayList
import java.util.LinkedHashMap

// Reads JSON objects into maps, keeping integral numbers as Long rather than Double.
class StringToAnyMapJsonAdapter private constructor(moshi: Moshi) : JsonAdapter<Map<String, Any?>>() {
    private val valueAdapter = AnyJsonAdapter(moshi.adapter(Any::class.java))

    override fun fromJson(reader: JsonReader): Map<String, Any?> {
        val result: MutableMap<String, Any?> = LinkedHashMap()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            val value = valueAdapter.fromJson(reader)
            // put returns the previous value, so a second occurrence of a key throws. A key whose
            // earlier value was JSON null is overwritten without error, because put then returns
            // null.
            val replaced = result.put(name, value)
            if (replaced != null) {
                throw JsonDataException(
                    "Map key '$name' has multiple values at path ${reader.path}"
                )
            }
        }
        reader.endObject()
        return result
    }

    /**
     * Called directly with null, this writes an empty object; through nullSafe() a null map never
     * gets here.
     */
    override fun toJson(writer: JsonWriter, value: Map<String, Any?>?) {
        writer.beginObject()
        if (value != null) {
            for ((name, value) in value.entries) {
                writer.name(name)
                valueAdapter.toJson(writer, value)
            }
        }
        writer.endObject()
    }

    class AnyJsonAdapter(private val delegate: JsonAdapter<Any>) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): Any? {
            return when (reader.peek()) {
                JsonReader.Token.BEGIN_ARRAY -> {
                    val list: MutableList<Any?> = ArrayList()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        list.add(fromJson(reader))
                    }
                    reader.endArray()
                    list
                }

                JsonReader.Token.BEGIN_OBJECT -> {
                    val map: MutableMap<String, Any?> = LinkedHashMap()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        // Nested objects have no duplicate check, so a repeated key keeps its last
                        // value.
                        map[reader.nextName()] = fromJson(reader)
                    }
                    reader.endObject()
                    map
                }

                JsonReader.Token.NUMBER -> {
                    // Numbers are classified by their text: "-42" passes isValidLong and becomes
                    // Long -42, while "1.5" or "1e3" fail it and become Double 1.5 or 1000.0.
                    val nextValueString = reader.nextString().trim()
                    try {
                        if (isValidLong(nextValueString)) {
                            nextValueString.toLong()
                        } else {
                            nextValueString.toDouble()
                        }
                    } catch (e: NumberFormatException) {
                        throw JsonDataException("Expected a number but was: $nextValueString")
                    }
                }

                else -> delegate.fromJson(reader)
            }
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            delegate.toJson(writer, value)
        }
    }

    companion object {
        /**
         * Accepts an optional leading minus followed only by digits. It checks format, not
         * magnitude, and returns true for an empty string.
         */
        private fun isValidLong(nextValueString: String): Boolean {
            var beginning = true
            for (char in nextValueString) {
                val valid = if (beginning) {
                    beginning = false
                    char.isDigit() || char == '-'
                } else {
                    char.isDigit()
                }

                if (!valid) {
                    return false
                }
            }
            return true
        }

        fun nullSafe(moshi: Moshi) = StringToAnyMapJsonAdapter(moshi).nullSafe()
    }
}
