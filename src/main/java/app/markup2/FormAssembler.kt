/*
 * Builds an ordered view of a form from unsorted sections, records and inputs, and checks it
 * against the form's checksum. assemble sorts each list with the same ordinal-then-template-id
 * comparator. It buckets the sorted records by section id and the sorted inputs by record id, then
 * wraps the results in a FormSnapshot. It serializes that snapshot through the FormHelper and
 * compares the text to the helper's checksum. Every type-specific read goes through the helper,
 * and the object holds no fields, so assemble works for any form type that has a matching helper.
 */
package app.markup2

import app.util.SortComparators
import java.util.UUID
import net.cydalio.app.lib.FormSnapshot
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.models.Model
import text.UuidComparator

/**
 * Assembly logic for deriving [Result] from [Data].
 *
 * Sorts sections, records, and inputs by (ordinal, templateId), groups
 * records by section and inputs by record, serializes the form for
 * checksum comparison, and returns the ordered result.
 *
 * Form-specific access goes through a [FormHelper] strategy interface.
 */
object FormAssembler {

    /**
     * Each extract pair supplies the sort keys for one level, and the two get...Id methods supply
     * the parent key used for grouping. A record whose section id matches no section therefore
     * still gets its own bucket.
     */
    interface FormHelper<F : Any, FS: Model<out UUID>, FSR: Model<out UUID>, FSRI : Any> {
        fun serialize(
            components: FormSnapshot<out F, out FS, out FSR, out FSRI>,
            adapters: ModelJsonAdapters,
        ): String

        fun computeChecksum(form: F): String

        fun extractSectionOrdinal(section: FS): Int
        fun extractSectionTemplateId(section: FS): UUID

        fun extractRecordOrdinal(record: FSR): Int
        fun extractRecordTemplateId(record: FSR): UUID

        fun extractInputOrdinal(input: FSRI): Int
        fun extractInputTemplateId(input: FSRI): UUID

        fun getSectionIdOfRecord(record: FSR): UUID
        fun getRecordIdOfInput(input: FSRI): UUID
    }

    data class Data<F : Any, FS: Model<out UUID>, FSR: Model<out UUID>, FSRI : Any>(
        val form: F,
        val isFormFillable: Boolean,
        val sections: List<FS>,
        val records: List<FSR>,
        val inputs: List<FSRI>,
    )

    /**
     * @property checksumMatches Whether the serialized form matches the value
     *           returned by [FormHelper.computeChecksum], ignoring case.
     */
    data class Result<F : Any, FS: Model<out UUID>, FSR: Model<out UUID>, FSRI : Any>(
        val form: F,
        val recordInputs: List<FSRI>,
        val orderedFormSections: List<FS>,
        val sectionIdToOrderedRecords: Map<UUID, List<FSR>>,
        val recordIdToOrderedRecordInputs: Map<UUID, List<FSRI>>,
        val checksumMatches: Boolean,
    )

    /**
     * Grouping follows sorting, so each bucket keeps the sorted order. For example, records r1
     * (section S1, ordinal 0), r2 (S2, ordinal 1) and r3 (S1, ordinal 2) give S1 -> [r1, r3] and
     * S2 -> [r2]. Empty input lists give empty maps, and sections with no records have no key at
     * all.
     */
    fun <F : Any, FS: Model<out UUID>, FSR: Model<out UUID>, FSRI : Any> assemble(
        data: Data<F, FS, FSR, FSRI>,
        helper: FormHelper<F, FS, FSR, FSRI>,
        jsonAdapters: ModelJsonAdapters,
    ): Result<F, FS, FSR, FSRI> {
        val form = data.form

        val orderedSections = data.sections.sortedWith(
            OrdinalThenTemplateComparator(
                ordinalExtractor = helper::extractSectionOrdinal,
                templateIdExtractor = helper::extractSectionTemplateId,
            ),
        )

        val orderedRecords = data.records.sortedWith(
            OrdinalThenTemplateComparator(
                ordinalExtractor = helper::extractRecordOrdinal,
                templateIdExtractor = helper::extractRecordTemplateId,
            ),
        )

        val orderedInputs = data.inputs.sortedWith(
            OrdinalThenTemplateComparator(
                ordinalExtractor = helper::extractInputOrdinal,
                templateIdExtractor = helper::extractInputTemplateId,
            ),
        )

        val sectionIdToOrderedRecords = HashMap<UUID, MutableList<FSR>>()
        for (record in orderedRecords) {
            val sectionId = helper.getSectionIdOfRecord(record)
            sectionIdToOrderedRecords.getOrPut(sectionId) { ArrayList() }.add(record)
        }

        val recordIdToOrderedRecordInputs = HashMap<UUID, MutableList<FSRI>>()
        for (input in orderedInputs) {
            val recordId = helper.getRecordIdOfInput(input)
            recordIdToOrderedRecordInputs.getOrPut(recordId) { ArrayList() }.add(input)
        }

        val formSnapshot = FormSnapshot(
            form = form,
            isFormFillable = data.isFormFillable,
            orderedSections = orderedSections,
            sectionIdToOrderedRecords = sectionIdToOrderedRecords,
            recordIdToOrderedRecordInputs = recordIdToOrderedRecordInputs,
        )

        /**
         * The helper receives the snapshot holding the sorted sections and grouped maps, so the
         * serialized text depends on the ordering built above.
         */
        val json = helper.serialize(formSnapshot, jsonAdapters)

        /**
         * recordInputs is the caller's input list in its original order, not the sorted one; the
         * ordered inputs are reachable only through recordIdToOrderedRecordInputs.
         */
        return Result(
            form = form,
            recordInputs = data.inputs,
            orderedFormSections = orderedSections,
            sectionIdToOrderedRecords = sectionIdToOrderedRecords,
            recordIdToOrderedRecordInputs = recordIdToOrderedRecordInputs,
            checksumMatches = json.compareTo(helper.computeChecksum(form), ignoreCase = true) == 0,
        )
    }

    /**
     * Compares items by an ordinal extractor (nulls-first) then by a UUID
     * template-id extractor, giving a stable, deterministic order for
     * items whose ordinals tie or are missing.
     */
    private class OrdinalThenTemplateComparator<T : Any>(
        private val ordinalExtractor: (T) -> Int?,
        private val templateIdExtractor: (T) -> UUID,
    ) : Comparator<T> {
        /**
         * Ordinals 1 and 3 return the ordinal comparison at once. Equal ordinals 2 and 2 fall
         * through to UuidComparator on the template ids, so ties are broken by id rather than by
         * position in the input list.
         */
        override fun compare(o1: T, o2: T): Int {
            val c = SortComparators.compareNullsFirst(ordinalExtractor(o1), ordinalExtractor(o2))
            return if (c != 0) {
                c
            } else {
                UuidComparator.compare(templateIdExtractor(o1), templateIdExtractor(o2))
            }
        }
    }
}
