package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.SubmittalAttachment

/**
 * Data access for submittal attachments, keyed by UUID.
 */
interface SubmittalAttachmentDao : Dao<SubmittalAttachment, UUID> {
    fun buildQueryDataForActiveSubmittalAttachmentsIn(projectId: UUID, submittalId: UUID): QueryData<SubmittalAttachment>
    /**
     * Unlike the RFI and spec section checks, the URL here must be non-null.
     */
    fun findIsActiveSubmittalAttachmentPresentForUrl(url: String): Boolean
    fun deleteAllSubmittalAttachmentsIn(projectId: UUID)
}
