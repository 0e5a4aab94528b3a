/*
 * Reads and writes FormInputEntityType values as JSON for Moshi. Both directions go through one
 * EnumJsonAdapter, which is built when the adapter is created and reused for every read and write.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.FormInputEntityType

class FormInputEntityTypeJsonAdapter :
    JsonAdapter<FormInputEntityType>() {

    /**
     * The four override strings are PascalCase, such as FILLABLE_PDF_FORM_ATTACHMENT paired with
     * "FillablePdfFormAttachment", even though the lower-case formatter is also passed. UNKNOWN is
     * the fallback and has no override entry.
     */
    private val delegate: EnumJsonAdapter<FormInputEntityType> =
        buildEnumJsonAdapter(
            enumFormatter = ENUM_LOWER_CASE_FORMATTER,
            fallback = FormInputEntityType.UNKNOWN,
            overrides = mapOf(
                FormInputEntityType.ATTACHMENT to "Attachment",
                FormInputEntityType.FLOORPLAN to "Floorplan",
                FormInputEntityType.FILLABLE_PDF_FORM_ATTACHMENT to
                    "FillablePdfFormAttachment",
                FormInputEntityType.USER to "User"
            )
        )

    override fun fromJson(reader: JsonReader): FormInputEntityType? =
        delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: FormInputEntityType?) =
        delegate.toJson(writer, value)
}
