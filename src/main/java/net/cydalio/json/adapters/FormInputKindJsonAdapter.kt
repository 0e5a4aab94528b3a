/*
 * Converts FormInputKind between JSON and Kotlin for Moshi. fromJson and toJson both forward to a
 * single delegate built at construction, so reading and writing share the same name table.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.FormInputKind

class FormInputKindJsonAdapter :
    JsonAdapter<FormInputKind>() {

    /**
     * Each override name is a lower-case word plus an "_input" suffix that the constant names
     * lack, such as ENTITY paired with "entity_input". UNKNOWN is passed as the fallback.
     */
    private val delegate: EnumJsonAdapter<FormInputKind> =
        buildEnumJsonAdapter(
            enumFormatter = ENUM_LOWER_CASE_FORMATTER,
            fallback = FormInputKind.UNKNOWN,
            overrides = mapOf(
                FormInputKind.DATA_TYPE to "data_input",
                FormInputKind.ENTITY to "entity_input",
                FormInputKind.SIGN to "sign_input"
            )
        )

    override fun fromJson(reader: JsonReader): FormInputKind? =
        delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: FormInputKind?) =
        delegate.toJson(writer, value)
}
