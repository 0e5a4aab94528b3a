/*
 * Adapts one floorplan record input into a FormSectionViewModel from the constructor values. count
 * is the number of floorplan values, recordValues returns that same list, and sectionTitle shows
 * value rather than title.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

class FormRecordItem(
        val recordValueId: UUID?,
        override val recordInput: FormSectionRecordInput,
        val inputValues: List<RecordInputValue.Floorplan>,
        override val title: String,
        val value: String,
        override val markAsRequired: Boolean,
        override val requiresAttention: Boolean
) : FormSectionViewModel() {

    override val count: Int
        get() = inputValues.size

    override val sectionTitle: String
        get() = value

    override val recordValues: List<RecordInputValue.Floorplan>
        get() = inputValues
}
