package app.callbacks

import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink

/** Told by a loader of the attachments of a multi hyperlink: loaded, finished or failed. */
interface DetailedAttachmentListener {
    fun onComplete()
    fun onDetailedAttachmentsLoaded(attachments: List<DetailedAttachmentMultiHyperlink>)
    fun onDetailedAttachmentsError(throwable: Throwable)
}
