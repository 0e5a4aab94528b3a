/*
 * Receives attachment hyperlink results from AttachmentHyperlinkLoader. Completion and failure
 * carry only the project id.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.lib.HyperlinkInfo

interface AttachmentHyperlinkListener {
    fun onAttachmentsCompleted(projectId: UUID)

    fun onAttachmentsReceived(hyperlinks: List<HyperlinkInfo.Attachment>)

    fun onAttachmentsFailed(projectId: UUID)
}
