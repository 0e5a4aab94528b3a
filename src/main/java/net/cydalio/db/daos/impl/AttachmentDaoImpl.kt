/*
 * Implements the attachment DAO by delegating the basic Dao<Attachment, UUID> operations to
 * AttachmentTable and adding attachment-specific queries. Some methods return QueryMetadata or
 * QueryDatum objects. These pair the tables a query touches with a deleted-rows flag, and a datum
 * also carries a lambda that runs the table query later. The other methods run the table query at
 * once. The access-check, file-listing and search methods first ask the callback for the user's
 * ProjectUserRole and pass its allowed roles into getQueryForActiveNonHiddenAttachments, so role
 * filtering happens inside that one table query.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.AttachmentMultiHyperlinkTable
import net.cydalio.db.tables.AttachmentTable
import net.cydalio.db.tables.BubblesTable
import net.cydalio.db.tables.FormSectionRecordInputValuesTable
import net.cydalio.db.tables.FormSectionRecordInputsTable
import net.cydalio.db.tables.FormSectionRecordValuesTable
import net.cydalio.db.tables.FormSectionRecordsTable
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.db.tables.MultiHyperlinkTable
import net.cydalio.db.tables.SheetsTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TaskUsersTable
import net.cydalio.db.tables.TasksTable
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.ProjectUserRole

/**
 * Every query runs on attachmentTable and the callback supplies project roles, while the tables
 * used in the QueryDatum builders below contribute only their tableName to forTables lists.
 */
class AttachmentDaoImpl(
        private val callback: AttachmentDao.Callback,
        private val attachmentTable: AttachmentTable,
        private val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable,
        private val multiHyperlinkTable: MultiHyperlinkTable,
        private val inputsTable: FormSectionRecordInputsTable,
        private val inputValueTable: FormSectionRecordInputValuesTable,
        private val recordsTable: FormSectionRecordsTable,
        private val recordValuesTable: FormSectionRecordValuesTable,
        private val sectionsTable: FormSectionsTable,
        private val sheetsTable: SheetsTable,
        private val bubblesTable: BubblesTable,
        private val tasksTable: TasksTable,
        private val taskUsersTable: TaskUsersTable
) : AttachmentDao, Dao<Attachment, UUID> by attachmentTable {

    /**
     * Reuses the table's name so query metadata built here and by the table itself name the
     * same table.
     */
    override val tableName: TableName
        get() = attachmentTable.tableName

    /**
     * Excludes deleted rows, so the metadata describes only live attachment rows.
     */
    override fun buildMetadataForActiveMediaQuery(): QueryMetadata = JustQueryMetadata(
            forTables = listOf(tableName),
            shouldContainDeletedRows = false
    )

    override fun buildMetadataForActiveNonHiddenFilesIn(): QueryMetadata = JustQueryMetadata(
            forTables = listOf(tableName),
            shouldContainDeletedRows = true
    )

    /**
     * The lambda captures attachmentId and defers the lookup until the datum's query is invoked.
     */
    override fun buildQueryDatumForActiveAttachment(attachmentId: UUID): QueryDatum<Attachment> = QueryDatum(
            forTables = listOf(tableName),
            shouldContainDeletedRows = false,
            query = { attachmentTable.findActiveAttachmentById(attachmentId) }
    )

    /**
     * Lists all four tables the floorplan link lookup depends on, so the datum is tied to each of
     * them and not only to attachments.
     */
    override fun buildQueryDatumToFindMediaLinkToFloorplanForAttachment(multiHyperlinkId: UUID): QueryDatum<MediaLink.ToPlan?> = QueryDatum(
            forTables = listOf(
                    tableName,
                    sheetsTable.tableName,
                    attachmentMultiHyperlinkTable.tableName,
                    multiHyperlinkTable.tableName
            ),
            shouldContainDeletedRows = false,
            query = { attachmentTable.findMediaLinkToFloorplanForAttachment(multiHyperlinkId) }
    )

    /**
     * Ties the form link lookup to all six tables it draws on, from form sections down to record
     * input values.
     */
    override fun buildQueryDatumToFindMediaLinkToFormForAttachmentRecordInputValue(recordInputValueId: UUID): QueryDatum<MediaLink.ToForm?> = QueryDatum(
            forTables = listOf(
                    tableName,
                    inputsTable.tableName,
                    inputValueTable.tableName,
                    recordsTable.tableName,
                    recordValuesTable.tableName,
                    sectionsTable.tableName
            ),
            shouldContainDeletedRows = false,
            query = { attachmentTable.findMediaLinkToFormForAttachmentRecordInputValue(recordInputValueId) }
    )

    /**
     * Access is granted only when the role-filtered query for this one attachment in this project
     * returns at least one row.
     */
    override fun canUserAccessAttachment(attachmentId: UUID, userId: Long, projectId: UUID): Boolean  {
        val forUserRole: ProjectUserRole = callback.getProjectUserRole(userId, projectId)

        // The callback's role is expanded through allowedUserRoles before querying, so the table
        // sees every role whose rows this user may see.
        val result = attachmentTable.getQueryForActiveNonHiddenAttachments(
                forProject = projectId,
                attachmentId = attachmentId,
                forUserRoles = forUserRole.allowedUserRoles()
        )

        return result.isNotEmpty()
    }

    override fun deleteAllAttachmentsIn(projectId: UUID) = attachmentTable.deleteAllAttachmentsIn(projectId)

    override fun findActiveFileByFileName(projectId: UUID, fileName: String): List<Attachment> = attachmentTable.findActiveFileByFileName(projectId, fileName)

    /**
     * When the flag is false, addedByUserId is null; when true with userId 42, it becomes 42 and
     * limits results to media added by that user.
     */
    override fun findActiveMediaIn(projectId: UUID, filterForMediaAddedByUserOnly: Boolean, userId: Long): List<Attachment> = attachmentTable.findActiveMediaIn(
            forProject = projectId,
            addedByUserId = if (filterForMediaAddedByUserOnly) userId else null
    )

    /**
     * Restricted to Attachment.Kind.FILE, and the user filter is passed through the table's
     * filterForMediaAddedByUserOnly parameter as the user id, or null when the flag is off.
     */
    override fun findActiveNonHiddenFilesIn(userId: Long, projectId: UUID, filterForFilesLastEditedByUserOnly: Boolean): List<Attachment> {
        val forUserRole: ProjectUserRole = callback.getProjectUserRole(userId, projectId)

        return attachmentTable.getQueryForActiveNonHiddenAttachments(
                forProject = projectId,
                filterForMediaAddedByUserOnly = if (filterForFilesLastEditedByUserOnly) userId else null,
                media = Attachment.Kind.FILE,
                forUserRoles = forUserRole.allowedUserRoles()
        )
    }

    /**
     * Explicitly forwards to the table, which gives the same result as the delegated
     * implementation.
     */
    override fun findById(id: UUID): Attachment = attachmentTable.findById(id)

    override fun findIsActiveAttachmentPresentForUrl(fullFileUrl: String): Boolean = attachmentTable.selectIsActiveAttachmentPresentBy(fullFileUrl)

    /**
     * Only PHOTO, PHOTO_SPHERE and VIDEO kinds are checked, and each exclude id is passed through
     * unchanged, null included.
     */
    override fun isAttachmentBeingUsedInMorePlaces(attachmentId: UUID, excludeFsrivId: UUID?, excludeBubbleId: UUID?, excludeAmhId: UUID?): Boolean = attachmentTable.isAttachmentBeingUsedById(
            attachmentId = attachmentId,
            ofKind = listOf(Attachment.Kind.PHOTO, Attachment.Kind.PHOTO_SPHERE, Attachment.Kind.VIDEO),
            excludeFsrivId = excludeFsrivId,
            excludeBubbleId = excludeBubbleId,
            excludeAmhId = excludeAmhId
    )

    override fun isAttachmentRestricted(attachmentId: UUID, projectId: UUID): Boolean = attachmentTable.isAttachmentRestricted(
            attachmentId = attachmentId,
            withProjectId = projectId
    )

    /**
     * The pattern is wrapped as %pattern%, so a pattern of plan is sent as %plan%, and only FILE
     * attachments visible to the user's allowed roles are searched.
     */
    override fun findEntityMatchingPattern(pattern: String, data: AttachmentDao.SearchDataForAttachments): Set<UUID> {
        val forUserRole: ProjectUserRole = callback.getProjectUserRole(data.userId, data.projectId)

        val result = attachmentTable.getQueryForActiveNonHiddenAttachments(
                forProject = data.projectId,
                media = Attachment.Kind.FILE,
                searchQuery = "%$pattern%",
                forUserRoles = forUserRole.allowedUserRoles()
        )

        // Converting to a set drops duplicate ids.
        return result.map { it.id }.toSet()
    }

}
