package forms

import events.AttachmentSync
import events.ProjectResourceOp
import events.SyncChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.MediaTracker
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

/**
 * Deletes an input value and may delete the attachment it points to, then stops tracking it.
 * Returns false when the value is not found, and in that case changes nothing.
 */
internal class ValueAttachmentCleanupTask(
    private val apiUserId: Long,
    private val attachmentDao: AttachmentDao,
    private val mediaTracker: MediaTracker,
    private val uiChangeAgent: UiChangeAgent,
    private val inputValueDao: FormSectionRecordInputValueDao,
    private val recordValueId: UUID
) : () -> Boolean {
    override fun invoke(): Boolean {
        val existing = inputValueDao.findById(recordValueId) ?: return false
        uiChangeAgent.applyUiChanges(buildList {
            val changes = LinkedList<SyncChange>()
            val now = DateTime.now()
            // The value is kept with deletedAt set and its deletion is queued.
            val updatedValue = existing.copy(deletedAt = now, updatedAt = now)
            changes.add(
                ProjectResourceOp.Delete(
                    updatedValue,
                    FormSectionRecordInputValue::class,
                    apiUserId,
                    now.millis
                )
            )

            val valueIdRef = existing.valueId
            if (valueIdRef != null && existing.valueType == FormSectionRecordInputValue.ValueType.ATTACHMENT) {
                val attachment = attachmentDao.findById(valueIdRef)
                // The attachment is left alone when it came from the photo gallery or is still
                // used by another value.
                val deleteAttachmentFileOnUntrack = attachment?.origin == Attachment.Origin.PHOTO_GALLERY ||
                        attachmentDao.isAttachmentBeingUsedInMorePlaces(valueIdRef, existing.id)
                // The attachment is deleted and untracked only when it still exists and passed
                // the check above.
                if (attachment != null && !deleteAttachmentFileOnUntrack) {
                    changes.add(
                        AttachmentSync.AttachmentDelete(
                            attachment, apiUserId, now.millis
                        )
                    )
                    mediaTracker.untrack(attachment.id)
                }
            }

            addAll(changes)
        })

        return true
    }
}
