/*
 * Holds a Form together with its sections, the records of each section, the inputs and values of
 * each record keyed by record id, and four lists of typed input values. Equality, hash and text
 * form are built from all nine properties, so two instances match only when every collection
 * matches.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Form
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue

/**
 * Map keys are UUIDs of sections or records; nothing here checks that they agree with the ids in
 * orderedFormSections or in the record lists.
 */
class FatForm(
        val form: Form,
        val orderedFormSections: List<FormSection>,
        val sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
        val recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>,
        val recordIdToRecordValues: Map<UUID, List<FormSectionRecordValue>>,
        val floorplanValues: List<RecordInputValue.Floorplan>,
        val userValues: List<RecordInputValue.User>,
        val dataTypeValues: List<RecordInputValue.DataType>,
        val fillablePdfValues: List<RecordInputValue.FillablePdfAttachment>
) {

    /**
     * List comparisons depend on element order, so the same sections or records in another order
     * make two forms unequal, while the maps compare by entries whatever their iteration order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FatForm) return false

        if (form != other.form) return false
        if (orderedFormSections != other.orderedFormSections) return false
        if (sectionIdToOrderedRecords != other.sectionIdToOrderedRecords) return false
        if (recordIdToOrderedRecordInputs != other.recordIdToOrderedRecordInputs) return false
        if (recordIdToRecordValues != other.recordIdToRecordValues) return false
        if (floorplanValues != other.floorplanValues) return false
        if (userValues != other.userValues) return false
        if (dataTypeValues != other.dataTypeValues) return false
        if (fillablePdfValues != other.fillablePdfValues) return false

        return true
    }

    /**
     * Folds each property's hash with the factor 31 in the same order that equals checks them, so
     * equal instances give equal hashes; no property is nullable, so no null guard is needed.
     */
    override fun hashCode(): Int {
        var result = form.hashCode()
        result = 31 * result + orderedFormSections.hashCode()
        result = 31 * result + sectionIdToOrderedRecords.hashCode()
        result = 31 * result + recordIdToOrderedRecordInputs.hashCode()
        result = 31 * result + recordIdToRecordValues.hashCode()
        result = 31 * result + floorplanValues.hashCode()
        result = 31 * result + userValues.hashCode()
        result = 31 * result + dataTypeValues.hashCode()
        result = 31 * result + fillablePdfValues.hashCode()
        return result
    }

    /**
     * Prints every collection in full, so the string grows with the size of the form.
     */
    override fun toString(): String {
        return "FatForm(form=$form, orderedFormSections=$orderedFormSections" +
                ", sectionIdToOrderedRecords=$sectionIdToOrderedRecords" +
                ", recordIdToOrderedRecordInputs=$recordIdToOrderedRecordInputs" +
                ", recordIdToRecordValues=$recordIdToRecordValues, floorplanValues=$floorplanValues" +
                ", userValues=$userValues, dataTypeValues=$dataTypeValues, fillablePdfValues=$fillablePdfValues)"
    }
}
