/*
 * Converts TargetBackendId to and from JSON by forwarding both directions to an EnumJsonAdapter,
 * built once per instance with a naming function and a fallback that yields UNKNOWN.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.TargetBackendId

class TargetBackendIdJsonAdapter : JsonAdapter<TargetBackendId>() {
    private val delegate = TargetBackendId::class.java.let { clazz ->
        // Explicit JSON names; other values fall back to the lower-case formatter
        val overrides = mapOf(
            TargetBackendId.EU to "EU",
            TargetBackendId.US to "US",
            TargetBackendId.UNKNOWN to "UNKNOWN"
        )
        // All three overrides are upper-case, so EU is named "EU"; the lower-case formatter only
        // names constants absent from the map.
        EnumJsonAdapter(
            clazz,
            { overrides[it] ?: ENUM_LOWER_CASE_FORMATTER(it) },
            { TargetBackendId.UNKNOWN }
        )
    }

    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)
    override fun toJson(writer: JsonWriter, value: TargetBackendId?) = delegate.toJson(writer, value)
}
