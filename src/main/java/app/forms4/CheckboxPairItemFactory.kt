/*
 * Builds one combined list item for a form record whose two inputs are a checkbox followed by a
 * small or big text field. tryAddCheckboxTextItem checks the record's ordered inputs against that
 * shape, using the data types in idToDataTypeMap. If they don't match, it returns false and leaves
 * the list untouched, so the caller can build the record some other way. If they do match,
 * addCheckboxTextItem looks up the stored values of both inputs in dataTypeValues and picks one of
 * four view models, depending on which of the two inputs already has a value. Text shown in the
 * item, including the fallback placeholder, comes from the TextValueFormatter callback.
 */
package app.forms4

import adapter.AdapterItem
import adapter.ItemInfo
import app.filter.list.AdapterItemImpl
import java.util.UUID
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.Project
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.RecordInputValue
import app.fields.CheckboxInputViewModel
import app.fields.CheckboxInputViewModel.CheckboxDataTypeViewModel
import app.fields.CheckboxInputViewModel.CheckboxFormInputViewModel
import app.fields.CheckboxInputViewModel.CheckboxRecordViewModel
import app.fields.CheckboxInputViewModel.CheckboxSectionViewModel

/**
 * dataTypeValues holds stored values matched to inputs by recordInputId, and idToDataTypeMap
 * resolves each input's formDataTypeId to its FormDataType; both are fixed for the life of the
 * factory.
 */
class CheckboxPairItemFactory(
    private val itemInfo: ItemInfo<CheckboxInputViewModel>,
    private val project: Project,
    private val dataTypeValues: List<RecordInputValue.DataType>,
    private val idToDataTypeMap: Map<UUID, FormDataType>,
    private val callback: TextValueFormatter)
{
    /**
     * Turns a raw text value into display text for the given data type; this class also calls it
     * with an empty string to get a placeholder when the text type has none.
     */
    interface TextValueFormatter
    {
        fun formatTextValue(value: String,
                            formDataType: FormDataType,
                            project: Project): String
    }

    /**
     * Appends at most one item, keyed by record.id, so the checkbox and text inputs share a single
     * adapter item per record rather than one item each. If either input's data type is absent
     * from idToDataTypeMap, nothing is added.
     */
    private fun addCheckboxTextItem(record: FormSectionRecord,
                                    recordValue: FormSectionRecordValue?,
                                    checkBoxInput: FormSectionRecordInput,
                                    textInput: FormSectionRecordInput,
                                    requiresAttention: Boolean,
                                    adapterItems: MutableList<AdapterItem<*>>)
    {
        // find returns the first value whose recordInputId matches, or null when the input has no
        // stored value, so any later values for the same input are ignored.
        val checkboxValue = dataTypeValues.find { it.recordInputId == checkBoxInput.id }
        val textValue = dataTypeValues.find { it.recordInputId == textInput.id }

        val textDataType = idToDataTypeMap[textInput.formDataTypeId]
        val checkboxDataType = idToDataTypeMap[checkBoxInput.formDataTypeId]
        // A record without a name gets an empty title instead of null.
        val title = record.name ?: ""
        val adapterItemId = record.id
        // True when either input needs at least one value and has no stored value yet.
        val markRequired = (textInput.minValues > 0 && textValue == null) || (checkBoxInput.minValues > 0 && checkboxValue == null)
        if (textDataType != null && checkboxDataType != null) {
            // The placeholder is worked out once and shared by all four branches; the text type's
            // own placeholder wins, and the callback is asked only when that is null.
            val textPlaceholder = textDataType.placeholder ?: callback.formatTextValue("", textDataType, project)
            // Neither input has a value yet, so the view model carries both inputs, both data
            // types and the possibly null record value id, which are needed to create values
            // later.
            if (checkboxValue == null && textValue == null) {
                val itemMessage = CheckboxRecordViewModel(checkboxDataType,
                                                          checkBoxInput,
                                                          textInput,
                                                          recordValue?.id,
                                                          title,
                                                          textPlaceholder,
                                                          markRequired,
                                                          textDataType,
                                                          requiresAttention)

                adapterItems.add(AdapterItemImpl(adapterItemId, itemMessage, itemInfo))
            }
            else if (checkboxValue != null && textValue != null) {
                val itemMessage = CheckboxDataTypeViewModel(checkboxValue,
                                                            textValue,
                                                            title,
                                                            checkboxValue.formDataTypeValue.checkboxValue ?: CheckboxState.EMPTY,
                                                            callback.formatTextValue(textValue.formDataTypeValue.bigTextValue
                                                                                     ?: textValue.formDataTypeValue.smallTextValue
                                                                                     ?: "",
                                                                                     textDataType,
                                                                                     project),
                                                            textPlaceholder,
                                                            markRequired,
                                                            textDataType,
                                                            requiresAttention)

                adapterItems.add(AdapterItemImpl(adapterItemId, itemMessage, itemInfo))
            }
            else if (checkboxValue != null) {
                val itemMessage = CheckboxSectionViewModel(checkboxValue,
                                                           textInput,
                                                           title,
                                                           checkboxValue.formDataTypeValue.checkboxValue ?: CheckboxState.EMPTY,
                                                           textPlaceholder,
                                                           markRequired,
                                                           textDataType,
                                                           requiresAttention)

                adapterItems.add(AdapterItemImpl(adapterItemId, itemMessage, itemInfo))
            }
            else if (textValue != null) {
                val itemMessage = CheckboxFormInputViewModel(checkboxDataType,
                                                             checkBoxInput,
                                                             textValue,
                                                             title,
                                                             callback.formatTextValue(textValue.formDataTypeValue.bigTextValue
                                                                                      ?: textValue.formDataTypeValue.smallTextValue
                                                                                      ?: "",
                                                                                      textDataType,
                                                                                      project),
                                                             textPlaceholder,
                                                             markRequired,
                                                             textDataType,
                                                             requiresAttention)

                adapterItems.add(AdapterItemImpl(adapterItemId, itemMessage, itemInfo))
            }
        }
    }

    /**
     * Returns true only when it appended the item. The checks run in this order: exactly two
     * inputs, both of kind DATA_TYPE, both data types resolved, the first CHECKBOX and the second
     * SMALL_TEXT or BIG_TEXT. Position matters: inputs ordered [text, checkbox] are rejected at
     * the CHECKBOX check.
     */
    fun tryAddCheckboxTextItem(record: FormSectionRecord,
                               recordValue: FormSectionRecordValue?,
                               orderedInputs: List<FormSectionRecordInput>,
                               requiresAttention: Boolean,
                               adapterItems: MutableList<AdapterItem<*>>): Boolean
    {
        // One, three or more inputs, or an empty list, never form a pair.
        if (orderedInputs.size != 2) {
            return false
        }
        val checkBoxInput = orderedInputs[0]
        val textInput = orderedInputs[1]
        if (checkBoxInput.kind != FormInputKind.DATA_TYPE || textInput.kind != FormInputKind.DATA_TYPE) {
            return false
        }
        val checkBoxDataType = idToDataTypeMap[checkBoxInput.formDataTypeId]
        val textDataType = idToDataTypeMap[textInput.formDataTypeId]
        if (checkBoxDataType == null || textDataType == null) {
            return false
        }

        if (checkBoxDataType.kind != FormDataType.Kind.CHECKBOX) {
            return false
        }
        // Only the two text kinds are accepted; a DATE, LONG or DECIMAL second input rejects the
        // pair.
        if (textDataType.kind != FormDataType.Kind.SMALL_TEXT && textDataType.kind != FormDataType.Kind.BIG_TEXT) {
            return false
        }

        // Every check has passed, so the data type lookups inside addCheckboxTextItem succeed and
        // one item is appended before returning true.
        addCheckboxTextItem(record,
                            recordValue,
                            checkBoxInput,
                            textInput,
                            requiresAttention,
                            adapterItems)
        return true
    }
}
