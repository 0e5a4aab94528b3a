/*
 * Maps FormKind values to and from JSON for Moshi by passing both directions to one
 * EnumJsonAdapter built when the adapter is constructed.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.FormKind

class FormKindJsonAdapter :
    JsonAdapter<FormKind>() {

    /**
     * The three override strings are the lower-case forms of the constant names, such as
     * TIME_RANGE paired with "time_range". UNKNOWN is the fallback and has no override of its own.
     */
    private val delegate: EnumJsonAdapter<FormKind> =
        buildEnumJsonAdapter(
            enumFormatter = ENUM_LOWER_CASE_FORMATTER,
            fallback = FormKind.UNKNOWN,
            overrides = mapOf(
                FormKind.DEFAULT to "default",
                FormKind.TIME_RANGE to "time_range",
                FormKind.SINGLE_DAY to "single_day"
            )
        )

    override fun fromJson(reader: JsonReader): FormKind? =
        delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: FormKind?) =
        delegate.toJson(writer, value)
}
