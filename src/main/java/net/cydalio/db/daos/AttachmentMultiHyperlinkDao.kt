/*
 * Adds to the generic UUID-keyed Dao the lookups for attachments linked to a multi-hyperlink. Item
 * lists come back directly, while detailed rows and plan photo links come back as QueryData.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

interface AttachmentMultiHyperlinkDao : Dao<AttachmentMultiHyperlink, UUID> {
    fun findActiveItemsByMultiHyperlinkId(multiHyperlinkId: UUID): List<AttachmentMultiHyperlink>

    /**
     * The result is nullable, so callers must handle the case where no item is found.
     */
    fun findActiveItemByAttachmentIdAndMultiHyperlinkId(attachmentId: UUID, multiHyperlinkId: UUID): AttachmentMultiHyperlink?

    fun findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId: UUID): QueryData<DetailedAttachmentMultiHyperlink>

    fun buildQueryDataForPlanPhotoLinksByAttachmentId(attachmentId: UUID): QueryData<PhotoLink.PlanLink>

    fun deleteAllAttachmentMultiHyperlinksIn(projectId: UUID)
}
