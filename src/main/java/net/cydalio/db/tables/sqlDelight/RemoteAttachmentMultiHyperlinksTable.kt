/*
 * Persists RemoteAttachmentMultiHyperlink records in a SQLDelight table behind the generic Table
 * interface keyed by UUID. Besides api event, user, batch number and JSON string, each row links
 * an attachment, a multi hyperlink and two file ids, one flattened and one thumb. List writes each
 * run in one transaction, so a failure on any element rolls back the whole call, while deletes by
 * id, by project or in full are single delegate calls. Lookups map at most one row back through
 * RemoteAttachmentMultiHyperlinksDbModelMapper, and count queries report whether persisted calls
 * exist for a local model id or for a sheet.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RemoteAttachmentMultiHyperlinksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteAttachmentMultiHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

/**
 * Every method forwards to the delegate, and the class holds no other state, so each call sees the
 * table as it is at that moment.
 */
class RemoteAttachmentMultiHyperlinksTable(
    private val delegate: RemoteAttachmentMultiHyperlinksQueries
) : Table<RemoteAttachmentMultiHyperlink, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS

    override fun insert(models: List<RemoteAttachmentMultiHyperlink>) {
        // If any element of the list throws, the exception escapes this transaction block and
        // SQLDelight undoes the elements inserted before it as well.
        delegate.transaction {
            models.forEach { remoteAttachmentMultiHyperlink ->
                try {
                    delegate.insert(
                        id = remoteAttachmentMultiHyperlink.id,
                        attachment_multi_hyperlink_id = remoteAttachmentMultiHyperlink.attachmentMultiHyperlinkId,
                        attachment_id = remoteAttachmentMultiHyperlink.attachmentId,
                        flattened_file_to_be_uploaded_id = remoteAttachmentMultiHyperlink.flattenedFileToBeUploadedId,
                        thumb_file_to_be_uploaded_id = remoteAttachmentMultiHyperlink.thumbFileToBeUploadedId,
                        multi_hyperlink_id = remoteAttachmentMultiHyperlink.multiHyperlinkId,
                        project_id = remoteAttachmentMultiHyperlink.projectId,
                        api_event = remoteAttachmentMultiHyperlink.apiEvent,
                        api_user_id = remoteAttachmentMultiHyperlink.apiUserId,
                        api_batch_number = remoteAttachmentMultiHyperlink.apiBatchNumber,
                        json_string = remoteAttachmentMultiHyperlink.jsonString
                    )
                } catch (throwable: Throwable) {
                    // The throwable and the failing model go to Lumber.a first, and the rethrow
                    // then carries the failure out so the transaction is rolled back rather than
                    // committed with a gap.
                    Lumber.a(
                        throwable,
                        "RemoteAttachmentMultiHyperlinksTable#insert $remoteAttachmentMultiHyperlink"
                    )
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteAttachmentMultiHyperlink>) {
        // Takes the same eleven columns as insert with no per-row catch, so any throw still ends
        // and rolls back the whole transaction.
        delegate.transaction {
            models.forEach { remoteAttachmentMultiHyperlink ->
                delegate.insertOrReplace(
                    id = remoteAttachmentMultiHyperlink.id,
                    attachment_multi_hyperlink_id = remoteAttachmentMultiHyperlink.attachmentMultiHyperlinkId,
                    attachment_id = remoteAttachmentMultiHyperlink.attachmentId,
                    flattened_file_to_be_uploaded_id = remoteAttachmentMultiHyperlink.flattenedFileToBeUploadedId,
                    thumb_file_to_be_uploaded_id = remoteAttachmentMultiHyperlink.thumbFileToBeUploadedId,
                    multi_hyperlink_id = remoteAttachmentMultiHyperlink.multiHyperlinkId,
                    project_id = remoteAttachmentMultiHyperlink.projectId,
                    api_event = remoteAttachmentMultiHyperlink.apiEvent,
                    api_user_id = remoteAttachmentMultiHyperlink.apiUserId,
                    api_batch_number = remoteAttachmentMultiHyperlink.apiBatchNumber,
                    json_string = remoteAttachmentMultiHyperlink.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteAttachmentMultiHyperlink>) {
        // The model's id picks the row, and the other ten columns are overwritten from the model,
        // with all elements of the list handled in one transaction.
        delegate.transaction {
            models.forEach { remoteAttachmentMultiHyperlink ->
                delegate.update(
                    attachment_multi_hyperlink_id = remoteAttachmentMultiHyperlink.attachmentMultiHyperlinkId,
                    attachment_id = remoteAttachmentMultiHyperlink.attachmentId,
                    flattened_file_to_be_uploaded_id = remoteAttachmentMultiHyperlink.flattenedFileToBeUploadedId,
                    thumb_file_to_be_uploaded_id = remoteAttachmentMultiHyperlink.thumbFileToBeUploadedId,
                    multi_hyperlink_id = remoteAttachmentMultiHyperlink.multiHyperlinkId,
                    project_id = remoteAttachmentMultiHyperlink.projectId,
                    api_event = remoteAttachmentMultiHyperlink.apiEvent,
                    api_user_id = remoteAttachmentMultiHyperlink.apiUserId,
                    api_batch_number = remoteAttachmentMultiHyperlink.apiBatchNumber,
                    json_string = remoteAttachmentMultiHyperlink.jsonString,
                    id = remoteAttachmentMultiHyperlink.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteAttachmentMultiHyperlink>) {
        // Delegates to deleteById with the models' ids, so only the key decides which rows are
        // removed.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // Passes the whole id list to one delegate query rather than deleting row by row.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        // Clears every row regardless of project, whereas deleteAllIn limits removal to one
        // project.
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteAttachmentMultiHyperlink? {
        // Returns null when no row matches, and executeAsOneOrNull throws if the query returns
        // several rows.
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteAttachmentMultiHyperlinksDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // True only for a positive count: 0 gives false, and 1 or more gives true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlink? {
        // The delegate's query decides which stored call is top, and an empty result yields null
        // without calling the mapper.
        return delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteAttachmentMultiHyperlinksDbModelMapper.mapToModel(it) }
    }

    fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        // Uses the same count test as above but keyed by sheet id, so a count of 3 returns true.
        return delegate.countPersistedApiCallsForSheet(sheetId).executeAsOne() > 0
    }
}
