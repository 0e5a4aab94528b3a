/*
 * Reads and writes FormType as JSON for Moshi through one delegate built when the adapter is
 * constructed.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.FormType

class FormTypeJsonAdapter : JsonAdapter<FormType>() {
    /**
     * The override strings come from each constant's own value property rather than from literals,
     * so changing a value changes its JSON name. DEFAULT is both an override and the fallback.
     */
    private val delegate: EnumJsonAdapter<FormType> =
        buildEnumJsonAdapter(
            enumFormatter = ENUM_LOWER_CASE_FORMATTER,
            fallback = FormType.DEFAULT,
            overrides = listOf(FormType.DEFAULT, FormType.FILLABLE_PDF)
                .associateWith { it.value }
        )

    override fun fromJson(reader: JsonReader): FormType? =
        delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: FormType?) =
        delegate.toJson(writer, value)
}
