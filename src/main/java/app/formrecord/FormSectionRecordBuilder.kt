/*
 * Turns one form section record into a flat list of display items by merging the section's inputs
 * with the record's values. buildFormItems sorts the inputs by ordinal and the values with a
 * comparator keyed on input ordinals, then buildItems walks both sequences together. Inputs with
 * no value at their position get an empty or formula item from addInputItem or the evaluator.
 * Inputs with a value go to addRecordValueItems, which returns how many following values it used
 * so the walk can skip them. Item creation is delegated to per-kind factories that take their text
 * from the shared FormValueFormatter.
 */
package app.formrecord

import app.fields.BaseMessage
import app.formatting.FormValueFormatter
import app.formsection.FloorplanRecordItemFactory
import app.formsection.InputFilter2
import app.formsection.RecordInputValueComparator
import app.formsection.UserRecordItemFactory
import app.listitems.RecordInputGrouper
import app.util.SortComparators
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.Project
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

/**
 * Project, allInputs and allDataTypeValues are used only to set up the factories below, while the
 * remaining lists and ids describe the single record value being built.
 */
class FormSectionRecordBuilder(
  project: Project,
  allInputs: List<FormSectionRecordInput>,
  allDataTypeValues: List<RecordInputValue.DataType>,
  private val addNewFormValueEntries: Boolean,
  private val record: FormSectionRecord,
  private val recordValueId: UUID?,
  private val inputValuesStringProvider: FormValueFormatter,
  private val inputs: List<FormSectionRecordInput>,
  private val inputIdToOrdinalMap: Map<UUID, Int>,
  private val idToDataTypeMap: Map<UUID, FormDataType>,
  private val nonSignAttachmentValuesForRecordValue: List<RecordInputValue.Attachment>,
  private val floorplanValuesForRecordValue: List<RecordInputValue.Floorplan>,
  private val userValuesForRecordValue: List<RecordInputValue.User>,
  private val dataTypeValuesForRecordValue: List<RecordInputValue.DataType>
) {

  /**
   * Adapts the FieldTextProvider callbacks to FormValueFormatter methods; the placeholder and type
   * label callbacks also pass the project captured from the constructor.
   */
  private val dataTypeItemFactory = FormFieldBuilder(object : FormFieldBuilder.FieldTextProvider {

    override fun formatDateTime(formDataTypeValue: FormDataTypeValue) = inputValuesStringProvider.formatValueWithContext(formDataTypeValue)

    override fun getPlaceholder(value: String, formDataType: FormDataType) = inputValuesStringProvider.formatValueForProject(value, formDataType, project)

    override fun getTypeLabel(formDataType: FormDataType) = inputValuesStringProvider.formatFieldLabel(formDataType, project)

    override fun formatDate(formDataTypeValue: FormDataTypeValue) = inputValuesStringProvider.formatValuePlain(formDataTypeValue)

    override fun formatLong(formDataTypeValue: FormDataTypeValue) = inputValuesStringProvider.formatValueDisplay(formDataTypeValue)
  })

  private val attachmentItemFactory = RecordFieldFactory()

  private val floorplanItemBuilder = FloorplanRecordItemFactory()

  private val userItemBuilder = UserRecordItemFactory()

  /**
   * Receives every input and data type value passed to the constructor, not just those for this
   * record value, plus the record value id; its error and label texts come from the formatter.
   */
  private val expressionItemFactory = FormulaEvaluator(allInputs, allDataTypeValues, recordValueId, idToDataTypeMap, object : FormulaEvaluator.FormulaCallback {
    override fun getInvalidFormulaMessage() = inputValuesStringProvider.errorMessage()

    override fun getTypeLabel(formDataType: FormDataType) = inputValuesStringProvider.formatFieldLabel(formDataType, project)

    override fun getDivideByZeroMessage() = inputValuesStringProvider.divideByZeroMessage()
  })

  /**
   * Adds the empty item for an input that has no value at the current position, or nothing when
   * the input's kind or entity type has no empty form.
   */
  private fun addInputItem(recordInput: FormSectionRecordInput, overrideTitleForDataType: Boolean, overridingTitleForDataType: String?, attentionRequiredDecider: InputFilter2, items: MutableList<BaseMessage>) {
    val attentionRequired = attentionRequiredDecider.accepts(recordInput)
    val item = when (recordInput.kind) {
      FormInputKind.DATA_TYPE -> dataTypeItemFactory.buildField(recordValueId, recordInput, idToDataTypeMap, overrideTitleForDataType, overridingTitleForDataType, attentionRequired)
      FormInputKind.ENTITY -> when (recordInput.entityType) {
        FormInputEntityType.ATTACHMENT -> {
          // Attachment inputs only get an empty item when a title is supplied; without one the
          // input adds nothing.
          if (overridingTitleForDataType != null) {
            attachmentItemFactory.createEmptyField(overridingTitleForDataType, addNewFormValueEntries, recordInput, recordValueId, attentionRequired)
          } else null
        }
        FormInputEntityType.USER -> userItemBuilder.createEmptyUserRecordItem(record, recordValueId, recordInput, attentionRequired)
        FormInputEntityType.FLOORPLAN -> floorplanItemBuilder.createEmptyFloorplanRecordItem(record, recordValueId, recordInput, attentionRequired)
        FormInputEntityType.FILLABLE_PDF_FORM_ATTACHMENT,
        FormInputEntityType.UNKNOWN -> null
        null -> null
      }
      FormInputKind.WEATHER,
      FormInputKind.SIGN,
      FormInputKind.UNKNOWN -> null
    }

    if (item != null) {
      items.add(item)
    }
  }

  /**
   * @return the number of values after the current one that were consumed by the added items
   */
  private fun addRecordValueItems(currentInput: FormSectionRecordInput, currentInputValue: RecordInputValue, currentInputValueIndex: Int, sortedInputValues: SortedStore<out RecordInputValue>, overrideTitleForDataType: Boolean, overridingTitleForDataType: String?, attentionRequiredDecider: InputFilter2, items: MutableList<BaseMessage>): Int {
    // Computed once per call from the input, so every item added for this value gets the same
    // attention flag.
    val attentionRequired = attentionRequiredDecider.accepts(currentInput)
    val expression = currentInput.expression
    if (expression == null) {
     return  when (currentInputValue) {
        is RecordInputValue.FillablePdfAttachment -> 0
        is RecordInputValue.Attachment -> {
          // The grouping starts at the current value, so its size includes it; for example, three
          // items give a return of 2 and the caller advances the value index by 3.
          val attachmentValueItems = RecordInputGrouper.groupAttachments(currentInputValue, currentInputValueIndex, sortedInputValues)
          if (overridingTitleForDataType != null) {
            val fieldItem = attachmentItemFactory.createAttachmentField(overridingTitleForDataType, addNewFormValueEntries, currentInput, recordValueId, attentionRequired, attachmentValueItems)
            if (fieldItem != null) {
              items.add(fieldItem)
            }
          }
          // The consumed count is returned even when no field was added because the title was
          // null, so those values are still skipped.
          attachmentValueItems.size - 1

        }
        is RecordInputValue.DataType -> {
          // Each data type value becomes its own item and consumes no following values, so
          // repeated values of one input are matched again through the caller's check on the
          // current input.
          val item = dataTypeItemFactory.buildFieldWithValue(currentInputValue, currentInput, idToDataTypeMap, overrideTitleForDataType, overridingTitleForDataType, attentionRequired)
          if (item != null) {
            items.add(item)
          }
          0
        }
        is RecordInputValue.Floorplan -> floorplanItemBuilder.addFloorplanItem(currentInputValue, currentInputValueIndex, sortedInputValues, record, currentInput, attentionRequired, items)
        is RecordInputValue.Sign -> 0 // sign values are handled separately
        is RecordInputValue.User -> userItemBuilder.addUserItem(currentInputValue, currentInputValueIndex, sortedInputValues, record, currentInput, attentionRequired, items)
      }
    } else {
      // Formula inputs show one evaluated item whatever values they hold. The following values of
      // the same input are reported as consumed.
      items.add(expressionItemFactory.evaluate(expression, currentInput))
      var consumed = 0
      // Counts the following values with the same input id, which works because the sorted store
      // keeps values of one input next to each other; with values at 4, 5 and 6 for this input and
      // a current index of 4, it returns 2.
      while (currentInputValueIndex + consumed + 1 < sortedInputValues.size && sortedInputValues[currentInputValueIndex + consumed + 1].recordInputId == currentInput.id) {
        consumed++
      }
      return consumed
    }
  }

  /**
   * Merges inputs and values, both in ordinal order. For example, with inputs A and B and a single
   * value B1, A gets an empty item, B is matched to B1 and handed to addRecordValueItems, and the
   * loop ends once both indexes pass their ends.
   */
  private fun buildItems(sortedInputs: List<FormSectionRecordInput>, sortedInputValues: SortedStore<out RecordInputValue>, overrideTitleForDataType: Boolean, overridingTitleForDataType: String?, attentionRequiredDecider: InputFilter2): MutableList<BaseMessage> {
    val items = mutableListOf<BaseMessage>()
    val indexOfLastInput = sortedInputs.size - 1
    val indexOfLastValue = sortedInputValues.size - 1
    var valueIndex = 0
    var inputIndex = 0
    var currentInput: FormSectionRecordInput? = null

    while (valueIndex <= indexOfLastValue || inputIndex <= indexOfLastInput) {
      // Once values run out this is null, so every remaining input falls through to an empty or
      // formula item.
      val currentInputValue = if (valueIndex > indexOfLastValue) null else sortedInputValues[valueIndex]
      while (inputIndex <= indexOfLastInput) {
        // A value that belongs to the input already selected keeps that input, so further values
        // of one input do not advance past it.
        if (currentInputValue?.recordInputId != null && currentInputValue.recordInputId == currentInput?.id) {
          break
        }
        currentInput = sortedInputs[inputIndex]
        // The matched input is stepped over here, so after its values are used the next pass
        // starts at the following input.
        if (currentInputValue?.recordInputId == currentInput.id) {
          inputIndex++
          break
        }
        // An input reached without a matching value gets its placeholder or its evaluated formula.
        val expression = currentInput.expression
        if (expression == null) {
          addInputItem(currentInput, overrideTitleForDataType, overridingTitleForDataType, attentionRequiredDecider, items)
        } else {
          items.add(expressionItemFactory.evaluate(expression, currentInput))
        }
        inputIndex++
      }
      // If a value matches no remaining input, it is skipped once all inputs are used up.
      if (currentInputValue != null && currentInput != null && currentInputValue.recordInputId == currentInput.id) {
        val repeatingValueCount = addRecordValueItems(currentInput, currentInputValue, valueIndex, sortedInputValues, overrideTitleForDataType, overridingTitleForDataType, attentionRequiredDecider, items)
        // Skips the current value plus every following value the added items reported as consumed.
        valueIndex += 1 + repeatingValueCount
      } else if (currentInputValue != null) {
        // A value whose input was already passed or is missing is dropped; this happens if the two
        // sort orders disagree.
        valueIndex++
      }
    }

    return items
  }
  /**
   * Sign values are never added here, and the store keeps the rest in the order given by the input
   * ordinal map, which the merge in buildItems depends on.
   */
  private fun createSortedValues() : SortedStore<RecordInputValue> {
    val sortedInputValues = ArraySortedStore.createWithCapacity<RecordInputValue>(RecordInputValueComparator(inputIdToOrdinalMap))
    sortedInputValues.addAll(nonSignAttachmentValuesForRecordValue)
    sortedInputValues.addAll(floorplanValuesForRecordValue)
    sortedInputValues.addAll(userValuesForRecordValue)
    sortedInputValues.addAll(dataTypeValuesForRecordValue)
    return sortedInputValues
  }

  /**
   * Inputs without an ordinal sort first; equal ordinals fall back to device creation time.
   */
  private fun sortedInputs() = inputs.sortedWith { o1: FormSectionRecordInput, o2: FormSectionRecordInput ->
    val ordinalCompare = SortComparators.compareNullsFirst(o1.ordinal, o2.ordinal)
    if (ordinalCompare == 0) {
      SortComparators.compareByDeviceCreatedAt(o1, o2, true)
    } else ordinalCompare
  }

  /**
   * Sorts inputs and values afresh on every call and returns the merged items.
   */
  fun buildFormItems(overrideTitleForDataType: Boolean, overridingTitleForDataType: String?, attentionRequiredDecider: InputFilter2): List<BaseMessage> {
    return buildItems( sortedInputs(), createSortedValues(), overrideTitleForDataType, overridingTitleForDataType, attentionRequiredDecider)
  }
}
