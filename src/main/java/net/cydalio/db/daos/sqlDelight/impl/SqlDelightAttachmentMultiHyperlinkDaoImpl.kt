/*
 * Implements AttachmentMultiHyperlinkDao over the attachment multi-hyperlink table, to which the
 * generic Dao methods are delegated. Plain finders return rows at once. The detail and plan-link
 * finders return QueryData whose table lists include the joined tables. Those tables are named
 * through TableName constants because none of them is injected here. Deletion is scoped to one
 * project.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.tables.sqlDelight.AttachmentMultiHyperlinkTable
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

class SqlDelightAttachmentMultiHyperlinkDaoImpl(
    private val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable)
    : AttachmentMultiHyperlinkDao, Dao<AttachmentMultiHyperlink, UUID> by attachmentMultiHyperlinkTable {
    /**
     * Runs at once and returns every active link row of one multi-hyperlink.
     */
    override fun findActiveItemsByMultiHyperlinkId(multiHyperlinkId: UUID): List<AttachmentMultiHyperlink> =
        attachmentMultiHyperlinkTable.findActiveItemsByMultiHyperlinkId(multiHyperlinkId)

    /**
     * Looks up the active row for one attachment and multi-hyperlink pair. The nullable result
     * allows for there being no such row.
     */
    override fun findActiveItemByAttachmentIdAndMultiHyperlinkId(attachmentId: UUID, multiHyperlinkId: UUID): AttachmentMultiHyperlink? =
        attachmentMultiHyperlinkTable.findActiveItemByAttachmentIdAndMultiHyperlinkId(attachmentId, multiHyperlinkId)

    // The detail rows join the attachments; the plan photo links join multi-hyperlinks, sheets and floorplans.
    override fun findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId: UUID): QueryData<DetailedAttachmentMultiHyperlink> =
        QueryData(listOf(tableName, TableName.ATTACHMENTS), false) {
            attachmentMultiHyperlinkTable.findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId)
        }

    /**
     * Four tables are listed, so a change to the links, multi-hyperlinks, sheets or floorplans can
     * rerun the plan-link query.
     */
    override fun buildQueryDataForPlanPhotoLinksByAttachmentId(attachmentId: UUID): QueryData<PhotoLink.PlanLink> =
        QueryData(listOf(tableName, TableName.MULTI_HYPERLINKS, TableName.SHEETS, TableName.FLOORPLANS), false) {
            attachmentMultiHyperlinkTable.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachmentId)
        }

    override fun deleteAllAttachmentMultiHyperlinksIn(projectId: UUID) {
        attachmentMultiHyperlinkTable.deleteAllAttachmentsMultiHyperlinksIn(projectId)
    }
}
