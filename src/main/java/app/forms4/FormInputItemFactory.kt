/*
 * Turns a single form input into one adapter item, choosing a view model and one of four ItemInfo
 * layouts by the kind of its data type. addInputItem handles an input with no stored value and
 * builds placeholder-only messages. addInputValueItem handles a stored RecordInputValue.DataType
 * and renders it either through the ValueFormatter callback or straight from the stored text or
 * decimal field. Both methods look up the data type in a caller-supplied map and return without
 * adding anything when it is absent or UNKNOWN; otherwise they append to the caller's list.
 * CHECKBOX uses the title-and-checkbox layout, DATE and DATETIME the inline title-and-description
 * layout, LONG, DECIMAL and SMALL_TEXT the inline editable layout, and BIG_TEXT the stacked
 * editable layout.
 */
package app.forms4

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.FieldMessage
import app.fields.FieldMessage.InputMessage
import app.fields.FieldMessage.InputMessage.InputWithValueMessage
import app.fields.FieldMessage.InputMessage.InputWithoutValueMessage
import app.fields.FormItem
import app.fields.FormItem.RecordFormItem
import app.fields.FormItem.ValueFormItem
import app.filter.list.AdapterItemImpl
import java.util.UUID
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

/**
 * Creates an {@link AdapterItem} for an input value in a form.
 */
class FormInputItemFactory(
    private val inlineTitleAndDescItemInfo: ItemInfo<FieldMessage>,
    private val inlineTitleAndInlineEditableDescItemInfo: ItemInfo<InputMessage>,
    private val stackedTitleAndInlineEditableDescItemInfo: ItemInfo<InputMessage>,
    private val titleAndCheckBoxItemInfo: ItemInfo<FormItem>,
    private val callback: ValueFormatter)
{
    /**
     * Supplies the display strings this factory can't build itself: a fallback placeholder, a type
     * description, and formatted number, date and date-time values. Only addInputValueItem uses
     * the last four.
     */
    interface ValueFormatter
    {
        // Every call in this class passes an empty string as the value, asking for a placeholder
        // when the data type defines none.
        fun defaultPlaceholder(value: String,
                               formDataType: FormDataType): String
        // Gives the descriptive text placed in every non-checkbox message built for an input that
        // has a value.
        fun describeType(formDataType: FormDataType): String
        fun formatNumberValue(formDataTypeValue: FormDataTypeValue): String
        fun formatDateValue(formDataTypeValue: FormDataTypeValue): String
        fun formatDateTimeValue(formDataTypeValue: FormDataTypeValue): String
    }

    /**
     * Builds the placeholder-only message for DATE and DATETIME inputs. It accepts an
     * ItemInfo<FieldMessage>, while addEditableTextItem is typed for ItemInfo<InputMessage>
     * layouts. The adapter item id is whatever the caller passes, which is the input id.
     */
    private fun addTextItem(adapterItems: MutableList<AdapterItem<*>>,
                            adapterItemId: UUID,
                            title: String?,
                            itemInfo: ItemInfo<FieldMessage>,
                            markAsRequired: Boolean,
                            requiresAttention: Boolean,
                            recordValueId: UUID?,
                            input: FormSectionRecordInput,
                            formDataType: FormDataType)
    {
        // The data type's own placeholder takes precedence; the callback supplies one only when it
        // is null.
        val placeholder = formDataType.placeholder ?: callback.defaultPlaceholder("", formDataType)
        val itemMessage = InputWithoutValueMessage(title,
                                                   placeholder,
                                                   markAsRequired,
                                                   requiresAttention,
                                                   formDataType,
                                                   recordValueId,
                                                   input)
        adapterItems.add(AdapterItemImpl(adapterItemId, itemMessage, itemInfo))
    }

    /**
     * Builds the same InputWithoutValueMessage as addTextItem, but is typed for the editable
     * ItemInfo<InputMessage> layouts used by LONG, DECIMAL, SMALL_TEXT and BIG_TEXT.
     */
    private fun addEditableTextItem(adapterItems: MutableList<AdapterItem<*>>,
                                    adapterItemId: UUID,
                                    title: String?,
                                    itemInfo: ItemInfo<InputMessage>,
                                    markAsRequired: Boolean,
                                    requiresAttention: Boolean,
                                    recordValueId: UUID?,
                                    input: FormSectionRecordInput,
                                    formDataType: FormDataType)
    {
        val placeholder = formDataType.placeholder ?: callback.defaultPlaceholder("", formDataType)
        val itemMessage = InputWithoutValueMessage(title,
                                                   placeholder,
                                                   markAsRequired,
                                                   requiresAttention,
                                                   formDataType,
                                                   recordValueId,
                                                   input)
        // The item is keyed by the caller's adapterItemId, so one item is added per call.
        adapterItems.add(AdapterItemImpl(adapterItemId, itemMessage, itemInfo))
    }

    /**
     * Add an input item that has no value.
     */
    fun addInputItem(recordValueId: UUID?,
                     input: FormSectionRecordInput,
                     idToDataTypeMap: Map<UUID, FormDataType>,
                     overrideTitle: Boolean,
                     overridingTitle: String?,
                     requiresAttention: Boolean,
                     adapterItems: MutableList<AdapterItem<*>>)
    {
        // The type is found through input.formDataTypeId. When it is absent, the method returns
        // quietly and no row appears for the input.
        val formDataType = idToDataTypeMap[input.formDataTypeId] ?: return
        // The input's own id keys the item; addInputValueItem keys its items by the value's
        // recordInputId for the same purpose.
        val dataTypeAdapterItemId = input.id
        // Required whenever at least one value is needed: minValues 1 gives true and 0 gives
        // false.
        val markAsRequired = input.minValues > 0
        // When overrideTitle is true, overridingTitle is used even if it is null; otherwise the
        // data type's name is used.
        val title = if (overrideTitle) overridingTitle else formDataType.name

        when (formDataType.kind) {
            // UNKNOWN kinds produce no item.
            FormDataType.Kind.UNKNOWN -> Unit
            // The checkbox item carries the possibly null record value id and the input, but no
            // checkbox state, because no value is stored yet.
            FormDataType.Kind.CHECKBOX -> {
                val itemMessage = RecordFormItem(title,
                                                 markAsRequired,
                                                 requiresAttention,
                                                 formDataType,
                                                 recordValueId,
                                                 input)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 titleAndCheckBoxItemInfo))

            }
            // DATETIME and DATE both go through addTextItem with the non-editable inline
            // title-and-description layout.
            FormDataType.Kind.DATETIME -> {
                addTextItem(adapterItems,
                            dataTypeAdapterItemId,
                            title,
                            inlineTitleAndDescItemInfo,
                            markAsRequired,
                            requiresAttention,
                            recordValueId,
                            input,
                            formDataType)

            }
            FormDataType.Kind.DATE -> {
                addTextItem(adapterItems,
                            dataTypeAdapterItemId,
                            title,
                            inlineTitleAndDescItemInfo,
                            markAsRequired,
                            requiresAttention,
                            recordValueId,
                            input,
                            formDataType)
            }
            // LONG, DECIMAL and SMALL_TEXT share the inline editable layout.
            FormDataType.Kind.LONG -> {
                addEditableTextItem(adapterItems,
                                    dataTypeAdapterItemId,
                                    title,
                                    inlineTitleAndInlineEditableDescItemInfo,
                                    markAsRequired,
                                    requiresAttention,
                                    recordValueId,
                                    input,
                                    formDataType)

            }
            FormDataType.Kind.DECIMAL -> {
                addEditableTextItem(adapterItems,
                                    dataTypeAdapterItemId,
                                    title,
                                    inlineTitleAndInlineEditableDescItemInfo,
                                    markAsRequired,
                                    requiresAttention,
                                    recordValueId,
                                    input,
                                    formDataType)
            }
            FormDataType.Kind.SMALL_TEXT -> {
                addEditableTextItem(adapterItems,
                                    dataTypeAdapterItemId,
                                    title,
                                    inlineTitleAndInlineEditableDescItemInfo,
                                    markAsRequired,
                                    requiresAttention,
                                    recordValueId,
                                    input,
                                    formDataType)

            }
            // BIG_TEXT builds the same message as the other text kinds but uses the stacked title
            // layout.
            FormDataType.Kind.BIG_TEXT -> {
                addEditableTextItem(adapterItems,
                                    dataTypeAdapterItemId,
                                    title,
                                    stackedTitleAndInlineEditableDescItemInfo,
                                    markAsRequired,
                                    requiresAttention,
                                    recordValueId,
                                    input,
                                    formDataType)
            }
        }
    }

    /**
     * Add an input item that has a value.
     */
    fun addInputValueItem(currentInputValue: RecordInputValue.DataType,
                          input: FormSectionRecordInput,
                          idToDataTypeMap: Map<UUID, FormDataType>,
                          overrideTitle: Boolean,
                          overridingTitle: String?,
                          requiresAttention: Boolean,
                          adapterItems: MutableList<AdapterItem<*>>)
    {
        // The type is resolved through the stored value's formDataTypeId rather than
        // input.formDataTypeId. When it is absent from the map, no item is added.
        val formDataType = idToDataTypeMap[currentInputValue.formDataTypeValue.formDataTypeId] ?: return
        val dataTypeAdapterItemId = currentInputValue.recordInputId //Adapter item id should match input id
        val title = if (overrideTitle) overridingTitle else formDataType.name
        // The placeholder is computed even though a value exists and is handed to every
        // non-checkbox message next to the value.
        val placeholder = formDataType.placeholder ?: callback.defaultPlaceholder("", formDataType)
        // Unlike addInputItem, an input counts as required here only when it needs more than one
        // value: minValues 1 gives false and minValues 2 gives true.
        val markAsRequired = input.minValues > 1
        val formDataTypeValue = currentInputValue.formDataTypeValue

        when (formDataType.kind) {
            FormDataType.Kind.UNKNOWN -> Unit
            // The checkbox state falls back to EMPTY when the stored value has none. ValueFormItem
            // receives the whole value object rather than a record value id.
            FormDataType.Kind.CHECKBOX -> {
                val itemMessage = ValueFormItem(title,
                                                formDataTypeValue.checkboxValue ?: CheckboxState.EMPTY,
                                                markAsRequired,
                                                requiresAttention,
                                                formDataType,
                                                currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 titleAndCheckBoxItemInfo))
            }
            // DATETIME values are shown through formatDateTimeValue, with describeType text, in
            // the non-editable inline layout.
            FormDataType.Kind.DATETIME -> {
                val singleInputItemInfo = inlineTitleAndDescItemInfo
                val text = callback.describeType(formDataType)
                val value = callback.formatDateTimeValue(formDataTypeValue)
                val itemMessage = InputWithValueMessage(title,
                                                        value,
                                                        placeholder,
                                                        markAsRequired,
                                                        requiresAttention,
                                                        formDataType,
                                                        text,
                                                        currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 singleInputItemInfo))
            }
            // DATE follows the DATETIME path but formats with formatDateValue.
            FormDataType.Kind.DATE -> {
                val singleInputItemInfo = inlineTitleAndDescItemInfo
                val text = callback.describeType(formDataType)
                val value = callback.formatDateValue(formDataTypeValue)
                val itemMessage = InputWithValueMessage(title,
                                                        value,
                                                        placeholder,
                                                        markAsRequired,
                                                        requiresAttention,
                                                        formDataType,
                                                        text,
                                                        currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 singleInputItemInfo))
            }
            // LONG values are rendered by formatNumberValue into the inline editable layout.
            FormDataType.Kind.LONG -> {
                val singleInputItemInfo = inlineTitleAndInlineEditableDescItemInfo
                val text = callback.describeType(formDataType)
                val value = callback.formatNumberValue(formDataTypeValue)
                val itemMessage = InputWithValueMessage(title,
                                                        value,
                                                        placeholder,
                                                        markAsRequired,
                                                        requiresAttention,
                                                        formDataType,
                                                        text,
                                                        currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 singleInputItemInfo))
            }
            // DECIMAL shows the stored decimalValue string as is, without calling the callback; a
            // null value becomes an empty string.
            FormDataType.Kind.DECIMAL -> {
                val singleInputItemInfo = inlineTitleAndInlineEditableDescItemInfo
                val text = callback.describeType(formDataType)
                val value = formDataTypeValue.decimalValue ?: ""
                val itemMessage = InputWithValueMessage(title,
                                                        value,
                                                        placeholder,
                                                        markAsRequired,
                                                        requiresAttention,
                                                        formDataType,
                                                        text,
                                                        currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 singleInputItemInfo))
            }
            // SMALL_TEXT reads only smallTextValue; a null value becomes an empty string.
            FormDataType.Kind.SMALL_TEXT -> {
                val singleInputItemInfo = inlineTitleAndInlineEditableDescItemInfo
                val text = callback.describeType(formDataType)
                val value = formDataTypeValue.smallTextValue ?: ""
                val itemMessage = InputWithValueMessage(title,
                                                        value,
                                                        placeholder,
                                                        markAsRequired,
                                                        requiresAttention,
                                                        formDataType,
                                                        text,
                                                        currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 singleInputItemInfo))
            }
            // BIG_TEXT reads only bigTextValue and is the one value kind that uses the stacked
            // editable layout.
            FormDataType.Kind.BIG_TEXT -> {
                val singleInputItemInfo = stackedTitleAndInlineEditableDescItemInfo
                val text = callback.describeType(formDataType)
                val value = formDataTypeValue.bigTextValue ?: ""
                val itemMessage = InputWithValueMessage(title,
                                                        value,
                                                        placeholder,
                                                        markAsRequired,
                                                        requiresAttention,
                                                        formDataType,
                                                        text,
                                                        currentInputValue)
                adapterItems.add(AdapterItemImpl(dataTypeAdapterItemId,
                                                 itemMessage,
                                                 singleInputItemInfo))
            }
        }
    }
}
