package app.callbacks

import java.util.UUID
import net.cydalio.models.SelranexAttachment

/** Told by a loader of the attachments of a submittal: loaded, finished or failed. */
interface SelranexAttachmentListener {
    fun onComplete()
    fun onSelranexAttachmentsLoaded(selranexAttachments: List<SelranexAttachment>)
    fun onSelranexAttachmentsFetched(projectId: UUID)

    /** A listener that keeps observing the attachments. */
    interface Infinite : SelranexAttachmentListener
}
