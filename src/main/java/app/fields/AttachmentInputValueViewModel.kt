/*
 * Holds the state of an attachment input field, with attachments split into media and file lists
 * and the count and add-permission derived from both lists.
 */
package app.fields

import app.compose.helpers.ImmutableList
import java.util.UUID
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

data class AttachmentInputValueViewModel(
    override val title: String,
    override val isMarkedAsRequired: Boolean,
    override val isRequiresAttention: Boolean,
    val canEdit: Boolean,
    val minCount: Int,
    private val maxCount: Int,
    val medias: ImmutableList<RecordInputValue.Attachment>,
    val files: ImmutableList<RecordInputValue.Attachment>,
    val recordValueId: UUID?,
    val recordInput: FormSectionRecordInput,
) : BaseMessage() {
    /**
     * Null rather than zero when both lists are empty; for example, 0 media and 0 files give null,
     * while 2 media and 1 file give 3.
     */
    val attachmentCount: Int?
        get() = (medias.size() + files.size()).takeIf { it > 0 }
    /**
     * Needs edit rights and a combined total below maxCount; with maxCount 3 and 3 attachments
     * this is false.
     */
    fun canAddAttachment() =
        canEdit && (medias.size() + files.size()) < maxCount
}
