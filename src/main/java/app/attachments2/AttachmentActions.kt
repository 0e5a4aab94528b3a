/*
 * Declares the per-attachment checks and deletion calls, which AttachmentsPresenter implements.
 */
package app.attachments2

import net.cydalio.models.Attachment
import java.util.UUID

interface AttachmentActions {
    fun isPhotoAllowed(attachment: Attachment?): Boolean
    fun isUserAdmin(): Boolean
    fun deleteAttachment(attachmentId: UUID)
    fun scheduleDeletion(attachmentId: UUID)
}
