/*
 * Turns a form record whose inputs are a checkbox followed by a small or big text field into one
 * combined checkbox row view model. buildRow checks the order and kinds of the record's inputs and
 * data types, then hands off to buildCheckboxTextRow. That method looks up each input's stored
 * value in dataTypeValues and picks one of four view model variants, depending on which of the two
 * inputs already has a value. Text values pass through the injected ValueResolver before display,
 * and the same resolver supplies a hint when the text data type has no placeholder. A null result
 * means the record is not shown as a checkbox row.
 */
package app.forms.sections

import app.fields.CheckboxInputViewModel
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.Project
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.RecordInputValue
import text.ArrayContainsHelper
import java.util.UUID

class CheckboxTextRowBuilder(
    private val project: Project,
    private val dataTypeValues: List<RecordInputValue.DataType>,
    private val idToDataTypeMap: Map<UUID?, FormDataType>,
    private val callback: ValueResolver
) {
    /**
     * Turns a raw stored text value into display text for the given data type and project; it is
     * also called with an empty string to derive a fallback hint.
     */
    fun interface ValueResolver {
        fun resolveText(value: String, formDataType: FormDataType, project: Project): String
    }

    private fun buildCheckboxTextRow(
        record: FormSectionRecord,
        recordValue: FormSectionRecordValue?,
        checkBoxInput: FormSectionRecordInput,
        textInput: FormSectionRecordInput,
        requiresAttention: Boolean
    ): CheckboxInputViewModel? {
        // Only the first stored value for each input is used; if several entries share a
        // recordInputId, the later ones are ignored.
        val checkBoxValue = dataTypeValues.firstOrNull { it.recordInputId == checkBoxInput.id }
        val textValue = dataTypeValues.firstOrNull { it.recordInputId == textInput.id }
        val textInputField = idToDataTypeMap[textInput.formDataTypeId]
        val checkboxInputField = idToDataTypeMap[checkBoxInput.formDataTypeId]
        // A record without a name gets an empty title rather than null.
        val label = record.name ?: ""
        var textInputValueStr = ""

        // Computed before the null check below; the row is required when either input needs at
        // least one value and has no stored value yet.
        val markAsRequired = (textInput.minValues > 0 && textValue == null) ||
                (checkBoxInput.minValues > 0 && checkBoxValue == null)

        if (textInputField == null || checkboxInputField == null) {
            return null
        }

        // The hint falls back to the resolver's output for an empty value when the text data type
        // defines no placeholder.
        val placeholder = textInputField.placeholder ?: callback.resolveText("", textInputField, project)

        // There are four cases, by which inputs have stored values. With neither,
        // CheckboxRecordViewModel carries both inputs. With both, CheckboxDataTypeViewModel
        // carries both stored values. With only the checkbox, the result is
        // CheckboxSectionViewModel, and with only the text, CheckboxFormInputViewModel. For
        // example, a stored checkbox with no text value selects the third branch, and that row is
        // marked required when textInput.minValues is above zero.
        if (checkBoxValue == null && textValue == null) {
            // Completely empty
            return CheckboxInputViewModel.CheckboxRecordViewModel(
                checkBoxDataType = checkboxInputField,
                checkBoxInput = checkBoxInput,
                descInput = textInput,
                recordValueId = recordValue?.id,
                title = label,
                hint = placeholder,
                isMarkedAsRequired = markAsRequired,
                descDataType = textInputField,
                isRequiresAttention = requiresAttention
            )
        } else if (checkBoxValue != null && textValue != null) {
            // A stored checkbox value with no checkbox state is shown as EMPTY.
            val checkBoxState = checkBoxValue.formDataTypeValue.checkboxValue ?: CheckboxState.EMPTY
            // Big text takes priority over small text; with neither set, the description is
            // resolved from an empty string.
            textInputValueStr = textValue.formDataTypeValue.bigTextValue
                ?: textValue.formDataTypeValue.smallTextValue
                        ?: ""

            textInputValueStr = callback.resolveText(
                textInputValueStr,
                textInputField,
                project
            )
            return CheckboxInputViewModel.CheckboxDataTypeViewModel(
                checkBoxInputValue = checkBoxValue,
                descInputValue = textValue,
                title = label,
                checkboxState = checkBoxState,
                description = textInputValueStr,
                hint = placeholder,
                isMarkedAsRequired = markAsRequired,
                descDataType = textInputField,
                isRequiresAttention = requiresAttention
            )
        } else if (checkBoxValue != null) {
            val checkBoxState = checkBoxValue.formDataTypeValue.checkboxValue ?: CheckboxState.EMPTY
            return CheckboxInputViewModel.CheckboxSectionViewModel(
                checkBoxInputValue = checkBoxValue,
                descInput = textInput,
                title = label,
                checkboxState = checkBoxState,
                hint = placeholder,
                isMarkedAsRequired = markAsRequired,
                descDataType = textInputField,
                isRequiresAttention = requiresAttention
            )
        } else if (textValue != null) {
            // Same extraction as the branch where both values exist: big text first, then small
            // text, then empty.
            textInputValueStr = textValue.formDataTypeValue.bigTextValue
                ?: textValue.formDataTypeValue.smallTextValue
                        ?: ""

            textInputValueStr = callback.resolveText(
                textInputValueStr,
                textInputField,
                project
            )
            return CheckboxInputViewModel.CheckboxFormInputViewModel(
                checkBoxDataType = checkboxInputField,
                checkBoxInput = checkBoxInput,
                descInputValue = textValue,
                title = label,
                description = textInputValueStr,
                hint = placeholder,
                isMarkedAsRequired = markAsRequired,
                descDataType = textInputField,
                isRequiresAttention = requiresAttention
            )
        }
        return null
    }


    /**
     * See if the record is de facto a checkbox list item. We look for a very specific configuration:
     * exactly two data type inputs, a checkbox followed by a small or big text field
     */
    fun buildRow(
        record: FormSectionRecord,
        recordValue: FormSectionRecordValue?,
        orderedInputs: List<FormSectionRecordInput>,
        requiresAttention: Boolean
    ): CheckboxInputViewModel? {
        // Only records with exactly two inputs qualify; any other count returns null, and the
        // caller then renders the record generically.
        if (orderedInputs.size == 2) {
            val input0 = orderedInputs[0]
            val input1 = orderedInputs[1]

            if (input0.kind == FormInputKind.DATA_TYPE && input1.kind == FormInputKind.DATA_TYPE) {
                val type0 = idToDataTypeMap[input0.formDataTypeId]
                val type1 = idToDataTypeMap[input1.formDataTypeId]

                // Order matters: the checkbox must be the first input and the text field the
                // second, so the reverse layout is not treated as a checkbox row.
                if (type0 != null && type1 != null && type0.kind == FormDataType.Kind.CHECKBOX &&
                    ArrayContainsHelper.contains(type1.kind, FormDataType.Kind.SMALL_TEXT, FormDataType.Kind.BIG_TEXT)
                ) {
                    return buildCheckboxTextRow(record, recordValue, input0, input1, requiresAttention)
                }
            }
        }
        return null
    }
}
