/*
 * Builds the input list section of a form. For each of the section's records in order, it adds
 * either one combined checkbox-and-text row from CheckboxTextRowBuilder or, when the record does
 * not fit that shape, the items produced by FormSectionRecordBuilder. Both paths use the record's
 * newest record value, and the record's invalid entities decide which rows need attention. The
 * section's required count and attention flag are then derived from the collected items. The row
 * builder formats text through resolveInputValue, which delegates to the same FormValueFormatter
 * the generic path receives.
 */
package app.forms.sections

import app.compose.helpers.toImmutableList
import app.fields.BaseMessage
import app.form.FatFormData
import app.form.FormSection2
import app.formatting.FormValueFormatter
import app.formrecord.FormSectionRecordBuilder
import app.formsection.InvalidEntityFilters
import net.cydalio.app.features.user.project.forms.form.detail.data.FormSectionType
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.Project
import java.util.UUID

class InputListSectionBuilder(
    private val fatFormData: FatFormData,
    private val inputValuesStringProvider: FormValueFormatter,
    private val recordIdToInvalidEntities: Map<UUID, List<InvalidFormEntity>>,
    private val recordIdToRecordValues: Map<UUID, List<FormSectionRecordValue>>,
    private val canEditForm: Boolean,
) {
    /**
     * This lookup serves the generic record builder; the row builder gets its own map, typed with
     * nullable UUID keys to match its constructor.
     */
    private val dataTypesById = fatFormData.dataTypes.associateBy { it.id }
    private val rowBuilder = CheckboxTextRowBuilder(
        project = fatFormData.project,
        dataTypeValues = fatFormData.dataTypeValues,
        idToDataTypeMap = fatFormData.dataTypes.associateBy<FormDataType, UUID?> { it.id },
        callback = ::resolveInputValue,
    )

    /**
     * Sorts record values newest first by deviceCreatedAt, so firstOrNull picks the most recent.
     * Values with a null deviceCreatedAt sort after all dated ones.
     */
    private class RecordValueComparator : Comparator<FormSectionRecordValue> {
        // reverse order
        override fun compare(a: FormSectionRecordValue, b: FormSectionRecordValue): Int =
            compareValues(b.deviceCreatedAt, a.deviceCreatedAt)
    }

    private fun addRecordRows(
        record: FormSectionRecord,
        orderedInputs: List<FormSectionRecordInput>,
        relatedInvalidEntities: List<InvalidFormEntity>,
        itemList: MutableList<BaseMessage>,
    ) {
        // Example: values created at 10:00 and 12:00 give the 12:00 value. A record with no values
        // yields null, and its rows are built without a record value id.
        val firstRecordValue = recordIdToRecordValues[record.id]?.asSequence()?.sortedWith(RecordValueComparator())?.firstOrNull()
        // Any invalid entity for the record marks the checkbox row as needing attention.
        val checkboxRow = rowBuilder.buildRow(record, firstRecordValue, orderedInputs, relatedInvalidEntities.isNotEmpty())

        if (checkboxRow != null) {
            itemList.add(checkboxRow)
        } else {
            // The keys of this map are compared against recordInputId below, to keep only the
            // values that belong to this record's inputs.
            val idToOrdinalMap = with(FormSectionRecordInput) { orderedInputs.buildIdToOrdinalMap() }
            val idToOrdinalMapKeys = idToOrdinalMap.keys
            // Comparing with true treats a null status flag as not editable.
            val canEditRecord = canEditForm && fatFormData.form.statusAllowsEditing == true
            val formSectionRecordBuilder = FormSectionRecordBuilder(
                project = fatFormData.project,
                allInputs = fatFormData.recordIdToOrderedRecordInputs.values.flatten(),
                allDataTypeValues = fatFormData.dataTypeValues,
                addNewFormValueEntries = canEditRecord,
                record = record,
                recordValueId = firstRecordValue?.id,
                inputValuesStringProvider = inputValuesStringProvider,
                inputs = orderedInputs,
                inputIdToOrdinalMap = idToOrdinalMap,
                idToDataTypeMap = dataTypesById,
                nonSignAttachmentValuesForRecordValue = fatFormData.nonSignAttachmentValues.filter { it.recordInputId in idToOrdinalMapKeys },
                floorplanValuesForRecordValue = fatFormData.floorplanValues.filter { it.recordInputId in idToOrdinalMapKeys },
                userValuesForRecordValue = fatFormData.userValues.filter { it.recordInputId in idToOrdinalMapKeys },
                dataTypeValuesForRecordValue = fatFormData.dataTypeValues.filter { it.recordInputId in idToOrdinalMapKeys },
            )

            // The record name replaces data type titles in the generated items, and a filter over
            // this record's invalid entities decides whether each item needs attention.
            itemList.addAll(
                formSectionRecordBuilder.buildFormItems(
                    overrideTitleForDataType = true,
                    overridingTitleForDataType = record.name,
                    attentionRequiredDecider = InvalidEntityFilters.filterFor(relatedInvalidEntities)
                )
            )
        }
    }

    /**
     * Bound as the row builder's ValueResolver, so checkbox rows format text through the same
     * formatter the generic builder receives.
     */
    private fun resolveInputValue(value: String, formDataType: FormDataType, project: Project) =
        inputValuesStringProvider.formatValueForProject(value, formDataType, project)

    fun buildInputListSection(section: FormSection): FormSection2.InputList {
        val formItems = mutableListOf<BaseMessage>()

        // Records missing from the map add nothing; a section with no records yields empty content
        // with a requiredCount of 0.
        fatFormData.sectionIdToOrderedRecords[section.id].orEmpty().forEach { record ->
            val orderedInputs = fatFormData.recordIdToOrderedRecordInputs[record.id].orEmpty()
            val errors = recordIdToInvalidEntities[record.id].orEmpty()
            addRecordRows(record, orderedInputs, errors, formItems)
        }

        // This counts items, not records, so a record expanded by the generic builder can add
        // several required items.
        val requiredCount = formItems.count { it.isMarkedAsRequired }
        val anyRequiresAttention = formItems.any { it.isRequiresAttention }

        return FormSection2.InputList(
            id = section.id,
            type = FormSectionType.InputList,
            name = section.name,
            description = section.description,
            canEdit = canEditForm && fatFormData.form.statusAllowsEditing == true,
            requiredCount = requiredCount,
            requiresAttention = anyRequiresAttention,
            content = formItems.toImmutableList()
        )
    }
}
