/*
 * Maps Status.Kind to and from JSON by wrapping an EnumJsonAdapter that gets a naming function and
 * a fallback yielding UNKNOWN. Both reading and writing just forward to it.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.Status

class StatusKindJsonAdapter : JsonAdapter<Status.Kind>() {
    private val delegate = Status.Kind::class.java.let { clazz ->
        // Explicit JSON names; other values fall back to the lower-case formatter
        val overrides = mapOf(
            Status.Kind.OPEN to "open",
            Status.Kind.TRACKED to "tracked",
            Status.Kind.VERIFIED to "verified"
        )
        // The naming lambda checks overrides first, so OPEN is named "open". Any constant without
        // an override goes through ENUM_LOWER_CASE_FORMATTER.
        EnumJsonAdapter(
            clazz,
            { overrides[it] ?: ENUM_LOWER_CASE_FORMATTER(it) },
            { Status.Kind.UNKNOWN }
        )
    }

    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)
    override fun toJson(writer: JsonWriter, value: Status.Kind?) = delegate.toJson(writer, value)
}
