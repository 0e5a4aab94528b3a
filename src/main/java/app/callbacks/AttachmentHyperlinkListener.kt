package app.callbacks

import net.cydalio.models.Attachment
import net.cydalio.models.lib.Hyperlink

/** Told by a loader of an attachment hyperlink: loaded, finished or failed. */
interface AttachmentHyperlinkListener {
    fun onAttachmentCancelled()
    fun onAttachmentDone()
    fun onAttachmentHyperlinkSelected(attachment: Hyperlink.Attachment)
    fun onAttachmentError(throwable: Throwable)
}
