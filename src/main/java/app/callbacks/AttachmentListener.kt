package app.callbacks

import java.util.UUID
import net.cydalio.models.Attachment

/** Told by a loader of one attachment: loaded, finished or failed. */
interface AttachmentListener {
    fun onAttachmentsFetched(projectId: UUID)
    fun onAttachmentLoaded(attachment: Attachment)
    fun onAttachmentLoadError(throwable: Throwable)
}
