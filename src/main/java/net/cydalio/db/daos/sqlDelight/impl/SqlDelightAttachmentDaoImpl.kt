/*
 * Adapts the attachment table and its related link tables to AttachmentDao, forwarding each
 * lookup, check and delete to a query on attachmentTable. Reads that depend on permissions first
 * ask the callback for the user's project role and pass that role's allowed roles into the query.
 * Query builders pair a deferred query lambda with the tables it reads, so a caller can rerun it
 * when any listed table changes; this is why the form and sheet tables are injected. Metadata and
 * query methods come in pairs that give the table list and the rows separately.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.sqlDelight.AttachmentMultiHyperlinkTable
import net.cydalio.db.tables.sqlDelight.AttachmentTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputValuesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputsTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordValuesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.db.tables.sqlDelight.MultiHyperlinkTable
import net.cydalio.db.tables.sqlDelight.SheetsTable
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink

/**
 * Attachment DAO backed by SqlDelight tables. The generic Dao methods, including tableName,
 * are delegated to attachmentTable; the other tables are held only for their names or link
 * queries.
 */
class SqlDelightAttachmentDaoImpl(
    private val callback: AttachmentDao.Callback,
    private val attachmentTable: AttachmentTable,
    private val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable,
    private val multiHyperlinkTable: MultiHyperlinkTable,
    private val inputsTable: FormSectionRecordInputsTable,
    private val inputValueTable: FormSectionRecordInputValuesTable,
    private val recordsTable: FormSectionRecordsTable,
    private val recordValuesTable: FormSectionRecordValuesTable,
    private val sectionsTable: FormSectionsTable,
    private val sheetsTable: SheetsTable) : AttachmentDao, Dao<Attachment, UUID> by attachmentTable {
    override fun deleteAllAttachmentsIn(projectId: UUID) {
        attachmentTable.deleteAllAttachmentsIn(projectId)
    }

    /**
     * Lists both the attachment table and the link table because active attachments are found
     * through their multi-hyperlink links. The query runs only when the lambda is invoked, not
     * when this is built.
     */
    fun buildQueryDataForActiveAttachmentsFor(multiHyperlinkId: UUID): QueryData<Attachment> = QueryData(
        sourceTables = listOf(tableName, attachmentMultiHyperlinkTable.tableName),
        false,
        query = { attachmentTable.findActiveItemsByMultiHyperlinkId(multiHyperlinkId) }
    )

    /**
     * Returns true only when the query returns at least one row. The query is narrowed to this
     * attachment id and to the roles allowed for the user's project role.
     */
    override fun canUserAccessAttachment(attachmentId: UUID, userId: Long, projectId: UUID): Boolean {
        val projectUserRole = callback.getProjectUserRole(userId, projectId)
        return attachmentTable.getQueryForActiveNonHiddenAttachments(projectId = projectId, attachmentId = attachmentId, allowedRoles = projectUserRole.allowedUserRoles()).isNotEmpty()
    }

    override fun findIsActiveAttachmentPresentForUrl(fullFileUrl: String): Boolean =
        attachmentTable.selectIsActiveAttachmentPresentBy(fullFileUrl)

    /**
     * Single-result form of the query builders. Only attachment rows feed it, so only that table
     * is listed.
     */
    override fun buildQueryDatumForActiveAttachment(attachmentId: UUID): QueryDatum<Attachment> =
        QueryDatum(listOf(tableName), false) { attachmentTable.findActiveAttachmentById(attachmentId) }

    // Only photos, photo spheres and videos count as uses; each exclude id leaves out one known use.
    override fun isAttachmentBeingUsedInMorePlaces(attachmentId: UUID, excludeFsrivId: UUID?, excludeBubbleId: UUID?,
                                                   excludeAmhId: UUID?): Boolean =
        attachmentTable.isAttachmentBeingUsedById(attachmentId,
            listOf(Attachment.Kind.PHOTO, Attachment.Kind.PHOTO_SPHERE, Attachment.Kind.VIDEO),
            excludeFsrivId, excludeBubbleId, excludeAmhId)

    override fun isAttachmentRestricted(attachmentId: UUID, projectId: UUID): Boolean {
        return attachmentTable.isAttachmentRestricted(attachmentId, projectId)
    }

    /**
     * Metadata for findActiveNonHiddenFilesIn. It lists only the attachment table and sets the
     * flag to true, unlike the media and name metadata.
     */
    override fun buildMetadataForActiveNonHiddenFilesIn(): QueryMetadata = JustQueryMetadata(listOf(tableName), true)

    /**
     * Limits results to FILE attachments that the user's role allows. With the flag false,
     * lastEditorUserId is null. With the flag true and userId 42, the value 42 is passed.
     */
    override fun findActiveNonHiddenFilesIn(userId: Long, projectId: UUID, filterForFilesLastEditedByUserOnly: Boolean): List<Attachment> {
        val projectUserRole = callback.getProjectUserRole(userId, projectId)
        return attachmentTable.getQueryForActiveNonHiddenAttachments(projectId = projectId, lastEditorUserId = if(filterForFilesLastEditedByUserOnly) userId else null, kind = Attachment.Kind.FILE, allowedRoles = projectUserRole.allowedUserRoles())
    }

    /**
     * Returns a list, so several active files with the same name may come back, or none.
     */
    override fun findActiveFileByFileName(projectId: UUID, fileName: String): List<Attachment> {
        return attachmentTable.findActiveFileByFileName(projectId = projectId, fileName = fileName)
    }

    /**
     * Paired with findActiveMediaIn.
     */
    override fun buildMetadataForActiveMediaQuery(): QueryMetadata = JustQueryMetadata(listOf(tableName), false)

    /**
     * Unlike the file queries, this fetches no project role. userId is passed only when
     * filterForMediaAddedByUserOnly is true; otherwise null is passed.
     */
    override fun findActiveMediaIn(projectId: UUID, filterForMediaAddedByUserOnly: Boolean, userId: Long): List<Attachment> {
        return attachmentTable.findActiveMediaIn(projectId = projectId, userId = if(filterForMediaAddedByUserOnly) userId else null)
    }

    /**
     * A form link runs through inputs, input values, records, record values and sections. A change
     * to any of them reruns the query.
     */
    override fun buildQueryDatumToFindMediaLinkToFormForAttachmentRecordInputValue(attachmentId: UUID): QueryDatum<MediaLink.ToForm> {
        return QueryDatum(
            listOf(
                tableName, // So that when the attachment is changed, this query is executed again
                inputsTable.tableName,
                inputValueTable.tableName,
                recordsTable.tableName,
                recordValuesTable.tableName,
                sectionsTable.tableName),
            false,
            query = { attachmentTable.findMediaLinkToFormForAttachmentRecordInputValue(attachmentId) })
    }

    /**
     * A floorplan link runs through sheets and both multi-hyperlink tables, which are listed for
     * the same rerun reason.
     */
    override fun buildQueryDatumToFindMediaLinkToFloorplanForAttachment(attachmentId: UUID): QueryDatum<MediaLink.ToPlan> {
        return QueryDatum(
            listOf(
                tableName,
                sheetsTable.tableName,
                attachmentMultiHyperlinkTable.tableName,
                multiHyperlinkTable.tableName),
            false,
            query = { attachmentTable.findMediaLinkToFloorplanForAttachment(attachmentId) })
    }

    fun buildMetadataForAttachmentNamesInProject(): QueryMetadata = JustQueryMetadata(listOf(tableName), false)

    /**
     * Runs at once and returns the project's active attachment file names, not a QueryData. The
     * matching table list comes from the metadata method above.
     */
    fun buildQueryForAttachmentNamesInProject(projectId: UUID): List<String> = attachmentTable.getQueryForActiveAttachmentFileNames(projectId = projectId)

    /**
     * Searches active, non-hidden FILE attachments that the user's role allows. The pattern is
     * sent with % on both sides, so "plan" becomes "%plan%". Only the matching ids are returned,
     * as a set.
     */
    override fun findEntityMatchingPattern(pattern: String, data: AttachmentDao.SearchDataForAttachments): Set<UUID> {
        val projectUserRole = callback.getProjectUserRole(data.userId, data.projectId)
        return attachmentTable
            .getQueryForActiveNonHiddenAttachments(
                projectId = data.projectId,
                pattern = "%$pattern%",
                kind = Attachment.Kind.FILE,
                allowedRoles = projectUserRole.allowedUserRoles())
            .map{it.id}.toSet()
    }
}
