/*
 * Runs form validation over every kind of record input value and groups the resulting invalid
 * entities by the record they belong to, so section builders can look up problems per record. The
 * six typed value lists are merged into one list of the common RecordInputValue type. An anonymous
 * id source tells the validator which record input and which record value each entry belongs to.
 */
package app.forms.sections

import text.concatLists
import app.solsara.FormValidator
import app.solsara.InputValidator
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

object InvalidEntityMapper {

    fun groupByRecordId(
        shouldHighlightInvalidEntities: Boolean,
        fillablePdfValues: List<RecordInputValue.FillablePdfAttachment>,
        nonSignAttachmentValues: List<RecordInputValue.Attachment>,
        floorplanValues: List<RecordInputValue.Floorplan>,
        userValues: List<RecordInputValue.User>,
        dataTypeValues: List<RecordInputValue.DataType>,
        signValues: List<RecordInputValue.Sign>,
        orderedFormSections: List<FormSection>,
        sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
        recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>,
        recordIdToRecordValues: Map<UUID, List<FormSectionRecordValue>>,
    ): Map<UUID, List<InvalidFormEntity>> {
        // When highlighting is off, no validation runs at all, and callers find no invalid
        // entities for any record.
        if (!shouldHighlightInvalidEntities) return emptyMap()
        // Combines the six typed lists so that a single validator call covers every value kind.
        val inputValues = concatLists<RecordInputValue>(nonSignAttachmentValues, floorplanValues, userValues, dataTypeValues, signValues, fillablePdfValues)
        // groupBy keeps each record's entities in validator output order, and records with no
        // invalid entity get no key, so lookups must fall back to an empty list, as
        // SignatureSectionBuilder does with orEmpty.
        return FormValidator.validateSections(
            orderedFormSections,
            sectionIdToOrderedRecords,
            recordIdToOrderedRecordInputs,
            recordIdToRecordValues,
            inputValues,
            object : InputValidator.ValueIdSource<RecordInputValue> {
                override fun getRecordInputId(inputValue: RecordInputValue): UUID = inputValue.recordInputId

                override fun getRecordValueId(inputValue: RecordInputValue): UUID = inputValue.recordValueId
            },
        ).groupBy { it.recordId }
    }
}
