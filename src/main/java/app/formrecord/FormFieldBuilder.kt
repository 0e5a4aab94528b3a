/*
 * Turns a form section record input and its form data type into a UI field message: either an
 * empty input, or one filled in with a stored value. Both entry points look up the data type in
 * the supplied id map and return null when the id is absent or the kind is UNKNOWN. They then
 * branch on the kind. Strings that need formatting (type labels, formatted numbers and dates,
 * fallback hints) come from the FieldTextProvider passed in at construction. Every field is marked
 * required when the input's minValues is above zero.
 */
package app.formrecord

import app.fields.BaseMessage
import app.fields.FieldMessage
import app.fields.FormItem
import java.util.UUID
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

class FormFieldBuilder(private val callback: FieldTextProvider) {

    /**
     * Supplies the display strings the builder cannot derive itself. getPlaceholder is only ever
     * called here with an empty value, as the fallback hint when the data type has no placeholder
     * of its own.
     */
    interface FieldTextProvider {
        fun getTypeLabel(formDataType: FormDataType): String
        fun formatLong(formDataTypeValue: FormDataTypeValue): String
        fun formatDate(formDataTypeValue: FormDataTypeValue): String
        fun formatDateTime(formDataTypeValue: FormDataTypeValue): String
        fun getPlaceholder(value: String, formDataType: FormDataType): String
    }

    /**
     * Builds the field for an input that has no stored value yet. Checkboxes become a
     * RecordFormItem, and every other known kind becomes an InputWithoutValueMessage. Both carry
     * recordValueId and the input so a later entry can be tied back to them.
     */
    fun buildField(
        recordValueId: UUID?,
        input: FormSectionRecordInput,
        idToDataTypeMap: Map<UUID, FormDataType>,
        overrideTitle: Boolean,
        overridingTitle: String?,
        requiresAttention: Boolean
    ): BaseMessage? {
        // The data type comes from the input's own formDataTypeId, so an id missing from the map
        // yields no field rather than an error.
        val formDataType = idToDataTypeMap[input.formDataTypeId]
            ?: return null
        val fieldRequiresFilling = input.minValues > 0
        // When overrideTitle is true the overriding title wins even if it is null, which gives a
        // field with no title.
        val title = if (overrideTitle) overridingTitle else formDataType.name

        return when (formDataType.kind) {
            FormDataType.Kind.LONG ->
                createTextInput(title, fieldRequiresFilling, requiresAttention, recordValueId, input, formDataType)
            FormDataType.Kind.SMALL_TEXT ->
                createTextInput(title, fieldRequiresFilling, requiresAttention, recordValueId, input, formDataType)
            FormDataType.Kind.BIG_TEXT ->
                createTextInput(title, fieldRequiresFilling, requiresAttention, recordValueId, input, formDataType)
            FormDataType.Kind.CHECKBOX ->
                FormItem.RecordFormItem(title, fieldRequiresFilling, requiresAttention, formDataType, recordValueId, input)
            FormDataType.Kind.DECIMAL ->
                createTextInput(title, fieldRequiresFilling, requiresAttention, recordValueId, input, formDataType)
            // DATE and DATETIME go through createPlaceholderInput, which builds the same message
            // shape and hint as createTextInput.
            FormDataType.Kind.DATE ->
                createPlaceholderInput(title, fieldRequiresFilling, requiresAttention, recordValueId, input, formDataType)
            FormDataType.Kind.DATETIME ->
                createPlaceholderInput(title, fieldRequiresFilling, requiresAttention, recordValueId, input, formDataType)
            // Unknown kinds produce no field, so callers must handle null.
            FormDataType.Kind.UNKNOWN -> null
        }
    }

    /**
     * Builds the field for an input that already holds a value. Unlike buildField, the data type
     * is resolved from the value's formDataTypeId. The input only decides whether the field is
     * required.
     */
    fun buildFieldWithValue(
        currentInputValue: RecordInputValue.DataType,
        input: FormSectionRecordInput,
        idToDataTypeMap: Map<UUID, FormDataType>,
        overrideTitle: Boolean,
        overridingTitle: String?,
        requiresAttention: Boolean
    ): BaseMessage? {
        val formDataType = idToDataTypeMap[currentInputValue.formDataTypeValue.formDataTypeId]
            ?: return null
        val title = if (overrideTitle) overridingTitle else formDataType.name
        // The data type's own placeholder takes precedence. The provider is asked only when it is
        // null.
        val placeholder = formDataType.placeholder ?: callback.getPlaceholder("", formDataType)
        val fieldRequiresFilling = input.minValues > 0

        return when (formDataType.kind) {
            // Long values are rendered through the provider rather than with toString, and every
            // input kind shows the type label as its unit.
            FormDataType.Kind.LONG -> {
                val typeLabel = callback.getTypeLabel(formDataType)
                FieldMessage.InputMessage.InputWithValueMessage(
                    title = title,
                    value = callback.formatLong(currentInputValue.formDataTypeValue),
                    hint = placeholder,
                    markAsRequired = fieldRequiresFilling,
                    requiresAttention = requiresAttention,
                    dataType = formDataType,
                    unit = typeLabel,
                    inputValue = currentInputValue
                )
            }
            FormDataType.Kind.SMALL_TEXT -> {
                val typeLabel = callback.getTypeLabel(formDataType)
                FieldMessage.InputMessage.InputWithValueMessage(
                    title = title,
                    value = currentInputValue.formDataTypeValue.smallTextValue ?: "",
                    hint = placeholder,
                    markAsRequired = fieldRequiresFilling,
                    requiresAttention = requiresAttention,
                    dataType = formDataType,
                    unit = typeLabel,
                    inputValue = currentInputValue
                )
            }
            FormDataType.Kind.BIG_TEXT -> {
                val typeLabel = callback.getTypeLabel(formDataType)
                FieldMessage.InputMessage.InputWithValueMessage(
                    title = title,
                    value = currentInputValue.formDataTypeValue.bigTextValue ?: "",
                    hint = placeholder,
                    markAsRequired = fieldRequiresFilling,
                    requiresAttention = requiresAttention,
                    dataType = formDataType,
                    unit = typeLabel,
                    inputValue = currentInputValue
                )
            }
            // Checkboxes carry no hint or unit, and a missing checkbox value is shown as the EMPTY
            // state.
            FormDataType.Kind.CHECKBOX -> FormItem.ValueFormItem(
                title = title,
                checkboxState = currentInputValue.formDataTypeValue.checkboxValue ?: CheckboxState.EMPTY,
                markAsRequired = fieldRequiresFilling,
                requiresAttention = requiresAttention,
                dataType = formDataType,
                inputValue = currentInputValue
            )
            // DECIMAL and DATE share one message shape. The inner when picks the value: the raw
            // decimal value (empty when null) for DECIMAL, or the provider's formatDate output for
            // DATE.
            FormDataType.Kind.DECIMAL, FormDataType.Kind.DATE -> {
                val typeLabel = callback.getTypeLabel(formDataType)
                FieldMessage.InputMessage.InputWithValueMessage(
                    title = title,
                    value = when (formDataType.kind) {
                        FormDataType.Kind.DECIMAL -> currentInputValue.formDataTypeValue.decimalValue ?: ""
                        else -> callback.formatDate(currentInputValue.formDataTypeValue)
                    },
                    hint = placeholder,
                    markAsRequired = fieldRequiresFilling,
                    requiresAttention = requiresAttention,
                    dataType = formDataType,
                    unit = typeLabel,
                    inputValue = currentInputValue
                )
            }
            // Date-times use their own formatter, separate from plain dates.
            FormDataType.Kind.DATETIME -> {
                val typeLabel = callback.getTypeLabel(formDataType)
                FieldMessage.InputMessage.InputWithValueMessage(
                    title = title,
                    value = callback.formatDateTime(currentInputValue.formDataTypeValue),
                    hint = placeholder,
                    markAsRequired = fieldRequiresFilling,
                    requiresAttention = requiresAttention,
                    dataType = formDataType,
                    unit = typeLabel,
                    inputValue = currentInputValue
                )
            }
            FormDataType.Kind.UNKNOWN -> null
        }
    }

    /**
     * The hint follows the same precedence as in buildFieldWithValue: the type's placeholder, else
     * the provider's fallback.
     */
    private fun createTextInput(
        title: String?,
        fieldRequiresFilling: Boolean,
        requiresAttention: Boolean,
        recordValueId: UUID?,
        recordInput: FormSectionRecordInput,
        formDataType: FormDataType
    ): FieldMessage.InputMessage.InputWithoutValueMessage {
        return FieldMessage.InputMessage.InputWithoutValueMessage(
            title = title,
            hint = formDataType.placeholder ?: callback.getPlaceholder("", formDataType),
            markAsRequired = fieldRequiresFilling,
            requiresAttention = requiresAttention,
            dataType = formDataType,
            recordValueId = recordValueId,
            input = recordInput
        )
    }

    /**
     * Used for DATE and DATETIME inputs. The message is built exactly as in createTextInput.
     */
    private fun createPlaceholderInput(
        title: String?,
        fieldRequiresFilling: Boolean,
        requiresAttention: Boolean,
        recordValueId: UUID?,
        recordInput: FormSectionRecordInput,
        formDataType: FormDataType
    ): FieldMessage.InputMessage.InputWithoutValueMessage {
        return FieldMessage.InputMessage.InputWithoutValueMessage(
            title = title,
            hint = formDataType.placeholder ?: callback.getPlaceholder("", formDataType),
            markAsRequired = fieldRequiresFilling,
            requiresAttention = requiresAttention,
            dataType = formDataType,
            recordValueId = recordValueId,
            input = recordInput
        )
    }
}
