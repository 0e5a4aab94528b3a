/*
 * Converts MatchKind to and from JSON through a delegate from buildEnumJsonAdapter. The delegate
 * uses the lower-case formatter, the UNKNOWN fallback, and explicit names for FULL_TEXT and
 * METADATA.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.MatchKind

class MatchKindJsonAdapter : JsonAdapter<MatchKind>() {
    /**
     * The overrides pin "full_text" and "metadata"; any other constant goes through
     * ENUM_LOWER_CASE_FORMATTER.
     */
    private val delegate = buildEnumJsonAdapter(
        enumFormatter = ENUM_LOWER_CASE_FORMATTER,
        fallback = MatchKind.UNKNOWN,
        overrides = mapOf(
            MatchKind.FULL_TEXT to "full_text",
            MatchKind.METADATA to "metadata"
        )
    )

    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)
    override fun toJson(writer: JsonWriter, value: MatchKind?) = delegate.toJson(writer, value)
}
