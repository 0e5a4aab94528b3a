/*
 * Validates a form's records and their inputs and gathers every failure into one list of invalid
 * entities. validateForm loads the form's rows from the DAOs once. It groups records by section,
 * and inputs and record values by record id. validateSections then walks sections in order and
 * each section's records. A record whose value count falls outside its bounds is reported and its
 * inputs are skipped. Otherwise each of its inputs goes to InputValidator with the ids of the
 * record's values. InputValueIdMapper tells InputValidator how to read ids from stored input-value
 * rows.
 */
package app.solsara

import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.FormSectionRecordValue

// Checks that each record's value count lies within its min/max bounds,
// then validates the inputs of the records that pass.
object FormValidator {

    /**
     * Appends to the shared errors list instead of returning a result, so all records add to one
     * list.
     */
    private fun <IV> validateRecord(
        record: FormSectionRecord,
        recordIdToValues: Map<UUID, List<FormSectionRecordValue>>,
        recordIdToInputs: Map<UUID, List<FormSectionRecordInput>>,
        allInputValues: List<IV>,
        errors: MutableList<InvalidFormEntity>,
        callback: InputValidator.ValueIdSource<IV>,
    ) {
        // A record with no grouped values counts as having zero values.
        val recordValues = recordIdToValues[record.id] ?: listOf()
        // Bounds are inclusive: with minValues 1 and maxValues 3, counts 1 to 3 pass, 0 gives
        // TOO_FEW_VALUES and 4 gives TOO_MANY_VALUES.
        if (recordValues.size !in record.minValues..record.maxValues) {
            val reason = if (recordValues.size < record.minValues) InvalidFormEntity.Reason.TOO_FEW_VALUES
            else InvalidFormEntity.Reason.TOO_MANY_VALUES
            errors.add(InvalidFormEntity.InvalidRecord(record.id, reason))
            // skip validating the inputs of this record, because its value count is already invalid
            return
        }
        // Each input receives the form-wide input value list together with only this record's
        // value ids.
        val inputs = recordIdToInputs[record.id] ?: listOf()
        for (input in inputs) {
            InputValidator.validateRelatedValues(
                input = input,
                allInputValues = allInputValues,
                relatedRecordValueIds = recordValues.map { it.id },
                invalidEntities = errors,
                callback = callback,
            )
        }
    }

    /**
     * Works only on the prepared maps and does no loading itself. Errors come out in section
     * order, then in record order within each section.
     */
    internal fun <IV> validateSections(
        sections: List<FormSection>,
        sectionIdToRecords: Map<UUID, List<FormSectionRecord>>,
        recordIdToInputs: Map<UUID, List<FormSectionRecordInput>>,
        recordIdToValues: Map<UUID, List<FormSectionRecordValue>>,
        // the input values of the whole form, independent of which record they are associated with.
        allInputValues: List<IV>,
        callback: InputValidator.ValueIdSource<IV>,
    ): List<InvalidFormEntity> {
        val errors = LinkedList<InvalidFormEntity>()
        for (section in sections) {
            // Records whose section is not in sections are never visited, and a section without
            // records adds nothing.
            for (record in sectionIdToRecords[section.id] ?: listOf()) {
                validateRecord(record, recordIdToValues, recordIdToInputs, allInputValues, errors, callback)
            }
        }
        return errors
    }

    /**
     * Every lookup is filtered by formId. The grouping keys are the foreign ids formSectionId and
     * formSectionRecordId, which match the keys validateSections looks up.
     */
    fun validateForm(
        formId: UUID,
        sectionDao: FormSectionDao,
        recordDao: FormSectionRecordDao,
        recordValueDao: FormSectionRecordValueDao,
        inputDao: FormSectionRecordInputDao,
        inputValueDao: FormSectionRecordInputValueDao,
    ): List<InvalidFormEntity> {
        return validateSections(
            sections = sectionDao.findActiveSectionsIn(formId),
            allInputValues = inputValueDao.findActiveInputValuesInForm(formId),
            sectionIdToRecords = recordDao.findActiveRecordsIn(formId).groupBy { it.formSectionId },
            recordIdToInputs = inputDao.findActiveInputsInForm(formId).groupBy { it.formSectionRecordId },
            recordIdToValues = recordValueDao.findActiveRecordValuesIn(formId).groupBy { it.formSectionRecordId },
            callback = InputValueIdMapper(),
        )
    }

    /**
     * Gives InputValidator an input value's record input id and record value id, either of which
     * may be null.
     */
    private class InputValueIdMapper : InputValidator.ValueIdSource<FormSectionRecordInputValue> {
        override fun getRecordInputId(inputValue: FormSectionRecordInputValue): UUID? {
            return inputValue.formSectionRecordInputId
        }

        override fun getRecordValueId(inputValue: FormSectionRecordInputValue): UUID? {
            return inputValue.formSectionRecordValueId
        }
    }
}
