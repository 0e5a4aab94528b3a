/*
 * Builds the signature section of a form from the loaded form data. It takes the section's first
 * record and that record's first input, collects the sign values for that input, and turns them
 * into sign items followed by one value item. A FormItemFactory, created once per builder, makes
 * those items and pulls its display strings from the formatter through a callback. Invalid-entity
 * lookups use the per-record map passed in, and editing needs both the constructor flag and the
 * form status.
 */
package app.forms.sections

import app.compose.helpers.toImmutableList
import app.form.FatFormData
import app.form.FormSection2
import app.formatting.FormValueFormatter
import app.formrecord.FormItemFactory
import app.formsection.InvalidEntityFilters
import kotlin.comparisons.compareValues
import net.cydalio.app.features.user.project.forms.form.detail.data.FormSectionType
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.FormSection
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

class SignatureSectionBuilder(
    private val fatFormData: FatFormData,
    private val inputValuesStringProvider: FormValueFormatter,
    private val recordIdToInvalidEntities: Map<UUID, List<InvalidFormEntity>>,
    private val canEditForm: Boolean,
) {
    /**
     * New entries are allowed only when statusAllowsEditing is exactly true, so a null status
     * counts as false.
     */
    private val signatureStrings =
        FormItemFactory(
            addNewFormValueEntries = fatFormData.form.statusAllowsEditing == true,
            callback = object : FormItemFactory.FormValueCallback {
                override fun getRecordName(): String {
                    return inputValuesStringProvider.currentUserDescription()
                }

                override fun getSignName(currentInputValue: RecordInputValue.Sign): String {
                    return inputValuesStringProvider.signValueText(currentInputValue)
                }

                override fun getFormName(): String? {
                    return inputValuesStringProvider.currentUserName()
                }
            },
        )

    fun buildSection(section: FormSection): FormSection2.Signature? {
        val inputStates = mutableListOf<InputState>()
        // A section without records, or whose first record has no inputs, yields null rather than
        // an empty section; any further records or inputs are ignored.
        val signatureRecord = fatFormData.sectionIdToOrderedRecords[section.id]?.firstOrNull() ?: return null
        val signatureRecordInput = fatFormData.recordIdToOrderedRecordInputs[signatureRecord.id]?.firstOrNull() ?: return null
        val invalidEntities = recordIdToInvalidEntities[signatureRecord.id].orEmpty()
        val signValues =
            fatFormData.signValues.filter { value -> value.recordInputId == signatureRecordInput.id }
                .sortedWith(CreatedAtComparator()) // sign values in order from oldest to newest
        // One attention flag, taken from the record's invalid entities filtered for this input, is
        // shared by the section, every sign item and the value item.
        val requiresAttention = InvalidEntityFilters.filterFor(invalidEntities).accepts(signatureRecordInput)
        inputStates.addAll(signatureStrings.createSignItems(signValues, requiresAttention))
        inputStates.add(
            signatureStrings.createValueItem(
                recordInput = signatureRecordInput,
                recordValueId = signValues.firstOrNull()?.recordValueId,
                requiresAttention = requiresAttention,
            ),
        )
        return FormSection2.Signature(
            id = section.id,
            name = section.name,
            description = section.description,
            canEdit = canEditForm && fatFormData.form.statusAllowsEditing == true,
            type = FormSectionType.Signature,
            count = inputStates.count { inputState -> inputState is InputState.SignatureValueState },
            minCount = signatureRecordInput.minValues,
            maxCount = signatureRecordInput.maxValues,
            requiresAttention = requiresAttention,
            content =
                inputStates.toImmutableList(),
        )
    }

    class CreatedAtComparator : Comparator<RecordInputValue.Sign> {
        override fun compare(
            o1: RecordInputValue.Sign,
            o2: RecordInputValue.Sign,
        ): Int {
            // compareValues orders null before any value, so signs with no device creation time
            // come first; sortedWith is stable, so ties keep their filtered order.
            return compareValues(o1.recordInputValueDeviceCreatedAt, o2.recordInputValueDeviceCreatedAt)
        }
    }
}
