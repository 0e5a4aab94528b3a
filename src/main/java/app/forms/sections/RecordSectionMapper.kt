/*
 * Builds the table view of a section whose records accept several values. buildSection wraps
 * buildRecords, which for each multi-value record lists the columns (inputs bound to a known data
 * type). It turns each stored record value into a row through buildRecordValueStates and offers a
 * new-row item while more values are allowed. Each row is validated by collectValidationIssues,
 * and each cell comes from buildInputValue as a stored value, an empty field or a formula result.
 * FormFieldBuilder and FormulaEvaluator both get their text through adapters that forward to the
 * shared FormValueFormatter.
 */
package app.forms.sections

import app.fields.BaseMessage
import app.fields.TitleBasedDataTypeInputViewModel
import app.form.FatFormData
import app.form.FormSection2
import app.formatting.FormValueFormatter
import app.formrecord.FormFieldBuilder
import app.formrecord.FormulaEvaluator
import app.solsara.InputValidator
import app.forms4.RecordItemsLoader.InvalidEntityAttentionDecider
import app.records.RecordValueItem
import app.records.RecordValueViewModel
import app.records.TableSectionContentViewModel
import app.util.SortComparators
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.lib.RecordInputValue
import java.util.LinkedList
import java.util.UUID

internal class RecordSectionMapper(
    private val fatFormData: FatFormData,
    private val shouldHighlightInvalidEntities: Boolean,
    private val recordIdToInvalidEntities: Map<UUID, List<InvalidFormEntity>>,
    private val inputValuesStringProvider: FormValueFormatter,
    private val canEditForm: Boolean,
) {

    /**
     * Grouped again here from fatFormData, separately from the map FormSectionsBuilder holds;
     * records with no values have no key.
     */
    private val recordValuesByRecordId: Map<UUID, List<FormSectionRecordValue>> =
        fatFormData.recordValues.groupBy(FormSectionRecordValue::formSectionRecordId)

    /**
     * Lookup used by field building and formula evaluation; if two data types share an id,
     * associateBy keeps the last one.
     */
    private val formDataTypesById: Map<UUID, FormDataType> = fatFormData.dataTypes.associateBy {
        it.id
    }

    /**
     * Adapter that lets FormFieldBuilder request display strings. Every callback forwards to
     * inputValuesStringProvider, and the placeholder and label callbacks also pass the form's
     * project.
     */
    private val valueFormatter: FormFieldBuilder = FormFieldBuilder(
        object : FormFieldBuilder.FieldTextProvider {
            override fun formatDateTime(formDataTypeValue: FormDataTypeValue): String {
                return inputValuesStringProvider.formatValueWithContext(
                    formDataTypeValue,
                )
            }

            override fun getPlaceholder(value: String, formDataType: FormDataType): String {
                return inputValuesStringProvider.formatValueForProject(
                    value,
                    formDataType,
                    fatFormData.project,
                )
            }

            override fun getTypeLabel(formDataType: FormDataType): String {
                return inputValuesStringProvider.formatFieldLabel(
                    formDataType,
                    fatFormData.project,
                )
            }

            override fun formatDate(formDataTypeValue: FormDataTypeValue): String {
                return inputValuesStringProvider.formatValuePlain(formDataTypeValue)
            }

            override fun formatLong(formDataTypeValue: FormDataTypeValue): String {
                return inputValuesStringProvider.formatValueDisplay(formDataTypeValue)
            }
        },
    )

    /**
     * Supplies FormulaEvaluator with its error messages and data type labels, again taken from
     * inputValuesStringProvider.
     */
    private val inputFormatter = object : FormulaEvaluator.FormulaCallback {
        override fun getInvalidFormulaMessage(): String {
            return inputValuesStringProvider.errorMessage()
        }

        override fun getTypeLabel(
            formDataType: FormDataType,
        ): String {
            return inputValuesStringProvider.formatFieldLabel(
                formDataType,
                fatFormData.project,
            )
        }

        override fun getDivideByZeroMessage(): String {
            return inputValuesStringProvider.divideByZeroMessage()
        }
    }

    /**
     * canEdit requires both the user permission and a statusAllowsEditing of true. The Elvis
     * operator binds tighter than &&, so a null status yields false. A section with no records
     * gets an empty content list.
     */
    fun buildSection(formSection: FormSection): FormSection2.Table {
        return FormSection2.Table(
            id = formSection.id,
            name = formSection.name,
            description = formSection.description,
            canEdit = canEditForm && fatFormData.form.statusAllowsEditing ?: false,
            content = buildRecords(
                formSection,
                fatFormData.sectionIdToOrderedRecords[formSection.id].orEmpty(),
            ),
        )
    }

    /**
     * Produces one row per record value, in the order given, pairing a RecordValueViewModel with a
     * map from input id to its built field. A row's attention flag is true when any of its inputs
     * requires attention.
     */
    private fun buildRecordValueStates(
        relatedOrderedRecordValues: List<FormSectionRecordValue>,
        recordInputs: List<FormSectionRecordInput>,
        recordValueIdToDataValueMap: Map<UUID, List<RecordInputValue.DataType>>,
    ): List<Pair<RecordValueViewModel, Map<UUID, BaseMessage>>> {
        return relatedOrderedRecordValues.map { orderedRecordValue ->

            val recordValueFieldsMap = mutableMapOf<UUID, BaseMessage>()
            // A record value with no stored values gets an empty list here, so each of its cells
            // falls back to an empty field or a formula.
            val inputValues: List<RecordInputValue.DataType> =
                recordValueIdToDataValueMap[orderedRecordValue.id].orEmpty()

            val invalidEntityDecider = collectValidationIssues(
                recordValueId = orderedRecordValue.id,
                inputs = recordInputs,
                dataTypeValuesForRecordValue = inputValues,
            )

            // Each row gets its own evaluator, fed only that row's values, so formulas read the
            // other cells of the same record value.
            val expressionInputValueCreator = FormulaEvaluator(
                inputs = recordInputs,
                dataTypeValues = inputValues,
                recordValueId = orderedRecordValue.id,
                idToDataTypeMap = formDataTypesById,
                callback = inputFormatter,
            )

            var sectionRequiresAttention = false

            recordInputs.forEach { orderedRecordInput ->
                val inputValue: RecordInputValue.DataType? = inputValues.firstOrNull {
                    it.recordValueId == orderedRecordValue.id && it.recordInputId == orderedRecordInput.id
                }
                val requiresAttention = invalidEntityDecider.requiresAttention(orderedRecordInput)
                sectionRequiresAttention = sectionRequiresAttention || requiresAttention

                val inputField = buildInputValue(
                    inputValue = inputValue,
                    recordInput = orderedRecordInput,
                    recordValue = orderedRecordValue,
                    requiresAttention = requiresAttention,
                    expressionInputValueCreator = expressionInputValueCreator,
                )

                // Inputs whose field cannot be built are left out of the row's map rather than
                // stored as null.
                if (inputField != null) {
                    recordValueFieldsMap[orderedRecordInput.id] = inputField
                }
            }
            RecordValueViewModel(
                recordValueId = orderedRecordValue.id,
                isRequiresAttention = sectionRequiresAttention,
            ) to recordValueFieldsMap
        }
    }

    /**
     * Returns a decider over an empty list when highlighting is off or there is no record value
     * id. Otherwise each input is validated against this row's values only, with InputValueKeys
     * telling InputValidator how to read ids off each value. The entries collected in the list
     * become the decider's input.
     */
    private fun collectValidationIssues(
        recordValueId: UUID?,
        inputs: List<FormSectionRecordInput>,
        dataTypeValuesForRecordValue: List<RecordInputValue.DataType>,
    ): InvalidEntityAttentionDecider {
        val invalidEntityRecords: List<InvalidFormEntity.InvalidInput> = when {
            !shouldHighlightInvalidEntities -> emptyList()
            else -> {
                if (recordValueId == null) {
                    emptyList()
                } else {
                    val invalidEntities = LinkedList<InvalidFormEntity.InvalidInput>()
                    val inputValueKeys = InputValueKeys()
                    inputs.forEach { input ->
                        InputValidator.validateRelatedValues(
                            input = input,
                            allInputValues = dataTypeValuesForRecordValue,
                            relatedRecordValueIds = listOf(recordValueId),
                            invalidEntities = invalidEntities,
                            callback = inputValueKeys,
                        )
                    }
                    invalidEntities
                }
            }
        }
        return InvalidEntityAttentionDecider(invalidEntityRecords)
    }

    /**
     * Chooses the cell content in a fixed order, and a stored value always wins, even for an input
     * that has an expression. Without a stored value, an input with no expression gets an empty
     * field for this record value, and one with an expression gets the evaluator's computed
     * result.
     */
    private fun buildInputValue(
        inputValue: RecordInputValue.DataType?,
        recordInput: FormSectionRecordInput,
        recordValue: FormSectionRecordValue,
        requiresAttention: Boolean,
        expressionInputValueCreator: FormulaEvaluator,
    ): BaseMessage? {
        if (inputValue != null) {
            return valueFormatter.buildFieldWithValue(
                currentInputValue = inputValue,
                input = recordInput,
                idToDataTypeMap = formDataTypesById,
                overrideTitle = false,
                overridingTitle = null,
                requiresAttention = requiresAttention,
            )
        }

        val expression = recordInput.expression
        return if (expression == null) {
            valueFormatter.buildField(
                recordValueId = recordValue.id,
                input = recordInput,
                idToDataTypeMap = formDataTypesById,
                overrideTitle = false,
                overridingTitle = null,
                requiresAttention = requiresAttention,
            )
        } else {
            expressionInputValueCreator.evaluate(
                expression = expression,
                input = recordInput,
            )
        }
    }

    private fun buildRecords(
        section: FormSection,
        orderedRecords: List<FormSectionRecord>,
    ): List<TableSectionContentViewModel> {
        // Records allowing at most one value are skipped, so a record with maxValues 1 adds
        // nothing to the table.
        return orderedRecords.filter { record -> record.maxValues > 1 }
            .map { orderedRecord ->
                val orderedRecordInputs =
                    fatFormData.recordIdToOrderedRecordInputs[orderedRecord.id].orEmpty()

                val invalidEntityRecord =
                    recordIdToInvalidEntities[orderedRecord.id].orEmpty()

                // Grouped over every data type value in the form, keyed by record value id, and
                // looked up per row in buildRecordValueStates.
                val recordIdToDataValueMap = fatFormData.dataTypeValues.groupBy {
                    it.recordValueId
                }

                // Rows are ordered by OrdinalComparator; a record with no values gives an empty
                // row list.
                val orderedRecordValues = recordValuesByRecordId[orderedRecord.id]
                    ?.sortedWith(OrdinalComparator)
                    .orEmpty()

                // Only inputs whose data type id resolves in fatFormData.dataTypes become columns;
                // the rest are absent from both the column inputs and every row.
                val dataInputs = orderedRecordInputs
                    .filter { it.formDataTypeId != null }
                    .mapNotNull { input ->
                        val dataType =
                            fatFormData.dataTypes.firstOrNull { it.id == input.formDataTypeId }
                        if (dataType == null) {
                            null
                        }
                        else {
                            TitleBasedDataTypeInputViewModel(input, dataType)
                        }
                    }

                val recordValueStates = buildRecordValueStates(
                    relatedOrderedRecordValues = orderedRecordValues,
                    recordInputs = dataInputs.map { it.recordInput },
                    recordValueIdToDataValueMap = recordIdToDataValueMap,
                )

                // A new-row item appears only while another value can be added and the status
                // allows editing. Example: maxValues 3, minValues 2 and one stored value give an
                // item marked as required (1 < 2); with three stored values it is null.
                val section = if (orderedRecordValues.size < orderedRecord.maxValues &&
                    fatFormData.form.statusAllowsEditing == true
                ) {
                    RecordValueItem.SectionItem(
                        record = orderedRecord,
                        sectionName = section.name,
                        isMarkedAsRequired = orderedRecordValues.size < orderedRecord.minValues,
                        isRequiresAttention = invalidEntityRecord.any {
                            it is InvalidFormEntity.InvalidRecord && it.recordId == orderedRecord.id
                        },
                        isShouldHighlightInvalidEntitiesInNewRecordValue = shouldHighlightInvalidEntities,
                    )
                } else {
                    null
                }

                TableSectionContentViewModel(
                    record = orderedRecord,
                    dataTypeInputs = dataInputs,
                    dataTypeInputValues = recordValueStates,
                    newValueViewModel = section,
                )
            }
    }

    /**
     * Tells InputValidator which record input and record value a value belongs to.
     */
    class InputValueKeys : InputValidator.ValueIdSource<RecordInputValue> {
        override fun getRecordInputId(inputValue: RecordInputValue): UUID = inputValue.recordInputId
        override fun getRecordValueId(inputValue: RecordInputValue): UUID = inputValue.recordValueId
    }

    /**
     * Orders record values with SortComparators.compareNullsFirst on ordinal, and only when that
     * reports a tie falls back to SortComparators.compareByDeviceCreatedAt.
     */
    object OrdinalComparator : java.util.Comparator<FormSectionRecordValue> {
        override fun compare(o1: FormSectionRecordValue, o2: FormSectionRecordValue): Int {
            return SortComparators.compareNullsFirst(o1.ordinal, o2.ordinal).let {
                if (it == 0) {
                    return SortComparators.compareByDeviceCreatedAt(o1, o2, true)
                } else {
                    return it
                }
            }
        }
    }
}
