/*
 * Pairs an attachment input value with a flag exposed through isCanUpdateForm().
 */
package app.records

import net.cydalio.models.lib.RecordInputValue

class AttachmentItem(
    val inputValue: RecordInputValue.Attachment,
    private val canUpdateForm: Boolean
) {
    fun isCanUpdateForm(): Boolean {
        return canUpdateForm
    }
}
