/*
 * Describes how FormDataType properties map to JSON keys, with one field descriptor per property
 * that binds the property to its key and, for kind, to a custom enum adapter. create reads each of
 * these descriptors from a Value and builds the model. It also reads the project, user and
 * timestamp descriptors inherited from BaseProjectResourceMapper, so those keys are parsed
 * alongside this class's own.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.FormDataType

class FormDataTypeMapper: BaseProjectResourceMapper<FormDataType>() {
    private val id = field(FormDataType::id, "id")
    private val name = field(FormDataType::name, "name")
    private val placeholder = field(FormDataType::placeholder, "placeholder")
    /**
     * The formatter gives kind its JSON string: LONG becomes "bigint", SMALL_TEXT becomes
     * "string", BIG_TEXT becomes "text", and every other kind goes through
     * ENUM_LOWER_CASE_FORMATTER. The fromJsonFallback ignores the string it receives and always
     * returns UNKNOWN.
     */
    private val kind =
        field(FormDataType::kind, "kind", EnumJsonAdapter(
            FormDataType.Kind::class.java,
            enumFormatter = fun (kind: FormDataType.Kind): String {
                // The override map is rebuilt on every call to the formatter. Its keys are the
                // enum constants themselves, so lookup matches by the kind value.
                val enumFormatterOverrides: Map<Any, String> = mapOf(
                    FormDataType.Kind.LONG to "bigint",
                    FormDataType.Kind.SMALL_TEXT to "string",
                    FormDataType.Kind.BIG_TEXT to "text")
                // If the given kind is not in the map of overrides return the default format
                return enumFormatterOverrides[kind] ?: ENUM_LOWER_CASE_FORMATTER(kind)
            },
            fromJsonFallback = fun (s: String): FormDataType.Kind = FormDataType.Kind.UNKNOWN
        ))
    private val isStrict = field(FormDataType::isStrict, "is_strict")
    /**
     * These default-value keys reuse the same wire names as the kind overrides ("bigint",
     * "string", "text"), so renaming one side means renaming the other to keep them aligned.
     */
    private val defaultLongValue = field(FormDataType::defaultLongValue, "default_bigint_value")
    private val defaultSmallTextValue = field(FormDataType::defaultSmallTextValue, "default_string_value")
    private val defaultBigTextValue = field(FormDataType::defaultBigTextValue, "default_text_value")
    private val defaultCheckboxValue = field(FormDataType::defaultCheckboxValue, "default_checkbox_value")
    private val defaultDecimalValue = field(FormDataType::defaultDecimalValue, "default_decimal_value")
    private val defaultDateValue = field(FormDataType::defaultDateValue, "default_date_value")
    private val defaultDateTimeValue = field(FormDataType::defaultDateTimeValue, "default_datetime_value")
    private val unit = field(FormDataType::unit, "unit")

    /**
     * The creator and last editor ids go through toLong because the model's constructor takes Long
     * values.
     */
    override fun create(value: Value<FormDataType>): FormDataType = FormDataType(
        id = value.of(id),
        name = value.of(name),
        placeholder = value.of(placeholder),
        kind = value.of(kind),
        isStrict = value.of(isStrict),
        defaultLongValue = value.of(defaultLongValue),
        defaultSmallTextValue = value.of(defaultSmallTextValue),
        defaultBigTextValue = value.of(defaultBigTextValue),
        defaultCheckboxValue = value.of(defaultCheckboxValue),
        defaultDecimalValue = value.of(defaultDecimalValue),
        defaultDateValue = value.of(defaultDateValue),
        defaultDateTimeValue = value.of(defaultDateTimeValue),
        unit = value.of(unit),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId).toLong(),
        lastEditorUserId = value.of(lastEditorUserId).toLong(),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
