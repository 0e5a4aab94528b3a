/*
 * Reads and writes FormDataType.Unit as a string through EnumJsonAdapter, matching names without
 * regard to case.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.FormDataType

class FormDataTypeUnitJsonAdapter : JsonAdapter<FormDataType.Unit>() {
    /**
     * Unrecognised strings read as UNKNOWN instead of throwing. Writing a null value still throws
     * JsonDataException in the delegate.
     */
    private val delegate = EnumJsonAdapter(
        enumClass = FormDataType.Unit::class.java,
        enumFormatter = ENUM_LOWER_CASE_FORMATTER,
        fromJsonFallback = { FormDataType.Unit.UNKNOWN }
    )

    override fun fromJson(reader: JsonReader): FormDataType.Unit? {
        return delegate.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: FormDataType.Unit?) {
        delegate.toJson(writer, value)
    }
}
