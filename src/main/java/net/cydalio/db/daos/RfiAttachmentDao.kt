/*
 * Declares UUID-keyed access to RFI attachments. It offers query builders for an RFI's active
 * attachments, for its active media attachments given an attachment id, and for the media and
 * photo links an attachment has. It also provides a presence check by nullable file URL and
 * project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoLink

interface RfiAttachmentDao : Dao<RfiAttachment, UUID> {
    fun buildQueryDataForActiveRfiAttachmentsIn(rfiId: UUID): QueryData<RfiAttachment>
    fun buildQueryDataForActiveMediaRfiAttachmentsIn(rfiId: UUID, attachmentId: UUID): QueryData<RfiAttachment>
    fun findIsActiveRfiAttachmentPresentForUrl(fileUrl: String?): Boolean
    fun deleteAllRfiAttachmentsIn(projectId: UUID)
    fun buildQueryDatumToFindMediaLinkToPlanForRfiAttachment(rfiAttachmentId: UUID): QueryDatum<MediaLink.ToRfi>
    fun buildQueryDatumToFindPhotoLinkToRfiForAttachment(attachmentId: UUID): QueryData<PhotoLink.RfiLink>
}
