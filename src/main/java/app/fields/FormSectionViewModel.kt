/*
 * Form section view models expose a section title, their record input, a count and the record
 * values, on top of BaseMessage's title and flags.
 */
package app.fields

import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

sealed class FormSectionViewModel : BaseMessage() {

    abstract val sectionTitle: String

    abstract val recordInput: FormSectionRecordInput

    abstract val count: Int

    abstract val recordValues: List<RecordInputValue>
}
