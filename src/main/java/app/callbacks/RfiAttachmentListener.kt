package app.callbacks

import java.util.UUID
import net.cydalio.models.RfiAttachment

/** Told by a loader of the attachments of an RFI: loaded, finished or failed. */
interface RfiAttachmentListener {
    fun onRfiAttachmentsFetched(projectId: UUID)
    fun onRfiAttachmentsSynced(rfiAttachments: List<RfiAttachment>)
    fun onRfiAttachmentsFailedToLoad(projectId: UUID)
}
