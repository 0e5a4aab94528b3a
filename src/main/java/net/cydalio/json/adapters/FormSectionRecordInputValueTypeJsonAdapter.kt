/*
 * Serializes the nested ValueType enum of FormSectionRecordInputValue with Moshi. Reads and writes
 * both go through one delegate built at construction, so the name table is fixed for the life of
 * each adapter instance.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.FormSectionRecordInputValue

class FormSectionRecordInputValueTypeJsonAdapter :
    JsonAdapter<FormSectionRecordInputValue.ValueType>() {

    /**
     * Five constants get PascalCase JSON names, and these do not all match the constant names:
     * DATA_TYPE pairs with "DataTypeValue", while SIGNATURE pairs with "Signature". UNKNOWN is
     * passed as the fallback.
     */
    private val delegate: EnumJsonAdapter<FormSectionRecordInputValue.ValueType> =
        buildEnumJsonAdapter(
            enumFormatter = ENUM_LOWER_CASE_FORMATTER,
            fallback = FormSectionRecordInputValue.ValueType.UNKNOWN,
            overrides = mapOf(
                FormSectionRecordInputValue.ValueType.DATA_TYPE to
                    "DataTypeValue",
                FormSectionRecordInputValue.ValueType.ATTACHMENT to
                    "Attachment",
                FormSectionRecordInputValue.ValueType.FLOORPLAN to
                    "Floorplan",
                FormSectionRecordInputValue.ValueType.SIGNATURE to
                    "Signature",
                FormSectionRecordInputValue.ValueType
                    .FILLABLE_PDF_FORM_ATTACHMENT to
                    "FillablePdfFormAttachment"
            )
        )

    /**
     * Returns the delegate's result unchanged; the nullable return type lets a null come back to
     * the caller.
     */
    override fun fromJson(
        reader: JsonReader
    ): FormSectionRecordInputValue.ValueType? =
        delegate.fromJson(reader)

    /**
     * A null value is handed to the delegate as is, with no check here.
     */
    override fun toJson(
        writer: JsonWriter,
        value: FormSectionRecordInputValue.ValueType?
    ) = delegate.toJson(writer, value)
}
