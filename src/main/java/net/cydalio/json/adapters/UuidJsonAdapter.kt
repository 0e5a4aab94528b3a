/*
 * Reads a UUID from a JSON value by handing its text to UuidParser, and writes one as its
 * toString() text.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import text.UuidParser
import java.util.UUID

class UuidJsonAdapter : JsonAdapter<UUID>() {
    override fun fromJson(reader: JsonReader): UUID? {
        val rawValue = reader.nextString()
        return UuidParser.parse(rawValue)
    }

    override fun toJson(writer: JsonWriter, value: UUID?) {
        writer.value(value.toString())
    }
}
