package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.SelranexAttachment

/**
 * Data access for selranex attachments, keyed by UUID.
 */
interface SelranexAttachmentDao : Dao<SelranexAttachment, UUID> {
    fun buildQueryDataForActiveSelranexAttachmentsIn(projectId: UUID, selranexId: UUID): QueryData<SelranexAttachment>
    /**
     * Unlike the RFI and spec section checks, the URL here must be non-null.
     */
    fun findIsActiveSelranexAttachmentPresentForUrl(url: String): Boolean
    fun deleteAllSelranexAttachmentsIn(projectId: UUID)
}
