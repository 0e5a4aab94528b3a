/*
 * Reads and writes CheckboxState as a string through EnumJsonAdapter. The fallback returns null,
 * so an unrecognised name throws JsonDataException instead of mapping to a default.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.CheckboxState

class CheckboxStateJsonAdapter : JsonAdapter<CheckboxState>() {
    private val delegate = EnumJsonAdapter(
        enumClass = CheckboxState::class.java,
        enumFormatter = ENUM_LOWER_CASE_FORMATTER,
        fromJsonFallback = { null }
    )

    override fun fromJson(reader: JsonReader): CheckboxState? {
        return delegate.fromJson(reader)
    }

    /**
     * A null value throws JsonDataException in the delegate instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CheckboxState?) {
        delegate.toJson(writer, value)
    }
}
