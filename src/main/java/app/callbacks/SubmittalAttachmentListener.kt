package app.callbacks

import java.util.UUID
import net.cydalio.models.SubmittalAttachment

/** Told by a loader of the attachments of a submittal: loaded, finished or failed. */
interface SubmittalAttachmentListener {
    fun onComplete()
    fun onSubmittalAttachmentsLoaded(submittalAttachments: List<SubmittalAttachment>)
    fun onSubmittalAttachmentsFetched(projectId: UUID)

    /** A listener that keeps observing the attachments. */
    interface Infinite : SubmittalAttachmentListener
}
