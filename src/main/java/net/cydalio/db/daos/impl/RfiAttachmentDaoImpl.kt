/*
 * Serves RFI attachment lookups, project-wide deletion and query descriptors by handing each call
 * to the attachments table. The builder methods do not query at build time. Each wraps a select
 * call in a lambda and packs it with the table names it reads and refresh flags. The result is a
 * QueryData or QueryDatum for a caller to evaluate later.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.RfiAttachmentsTable
import net.cydalio.db.tables.RfisTable
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoLink

/**
 * Implements the DAO interface by delegating the generic Dao members to the attachments table, so
 * tableName here resolves to that table's name.
 */
internal class RfiAttachmentDaoImpl(
    private val rfiAttachmentsTable: RfiAttachmentsTable,
    private val rfisTable: RfisTable
) : RfiAttachmentDao, Dao<RfiAttachment, UUID> by rfiAttachmentsTable {
    /**
     * Passes the URL through as the table's fullUrl argument and returns that select's answer
     * unchanged.
     */
    override fun findIsActiveRfiAttachmentPresentForUrl(fileUrl: String): Boolean {
        return rfiAttachmentsTable.selectIsActiveRfiAttachmentPresent(fullUrl = fileUrl)
    }

    override fun deleteAllRfiAttachmentsIn(projectId: UUID) {
        rfiAttachmentsTable.deleteAllRfiAttachmentsIn(projectId)
    }

    /**
     * Both ids narrow the select. The refresh flags match the plain attachment list below, so only
     * the filter differs between the two.
     */
    override fun buildQueryDataForActiveMediaRfiAttachmentsIn(rfiId: UUID, attachmentId: UUID): QueryData<RfiAttachment> {
        return QueryData(tableNames = listOf(tableName),
                isRefreshableByPlanChanged = false,
                isRefreshableByAnyChanged = true) { rfiAttachmentsTable.selectActiveMediaRfiAttachmentsIn(rfiId, attachmentId) }
    }

    override fun buildQueryDataForActiveRfiAttachmentsIn(rfiId: UUID): QueryData<RfiAttachment> {
        return QueryData(tableNames = listOf(tableName),
                isRefreshableByPlanChanged = false,
                isRefreshableByAnyChanged = true) { rfiAttachmentsTable.selectActiveRfiAttachmentsIn(rfiId) }
    }

    override fun buildQueryDatumToFindPhotoLinkToRfiForAttachment(attachmentId: UUID): QueryData<PhotoLink.RfiLink> {
        // This is the only builder here that names the RFIs table as well as the attachments
        // table.
        return QueryData(tableNames = listOf(tableName, rfisTable.tableName),
                isRefreshableByPlanChanged = false,
                isRefreshableByAnyChanged = true) { rfiAttachmentsTable.selectComponentsForPhotoLinkToRfiByAttachmentId(attachmentId) }
    }

    /**
     * Yields null when no active attachment has this id or its rfiId is null. Otherwise it wraps
     * the rfiId, so an attachment on RFI r gives MediaLink.ToRfi(r). Unlike the QueryData
     * builders, it takes no isRefreshableByAnyChanged flag.
     */
    override fun buildQueryDatumToFindMediaLinkToPlanForRfiAttachment(rfiAttachmentId: UUID): QueryDatum<MediaLink.ToRfi> {
        return QueryDatum(tableNames = listOf(tableName),
                isRefreshableByPlanChanged = false) { rfiAttachmentsTable.selectActiveRfiAttachment(rfiAttachmentId)?.rfiId?.let { MediaLink.ToRfi(it) } }
    }
}
