/*
 * Adapts the generated RemoteAttachmentsQueries to the Table<RemoteAttachment, UUID> contract:
 * writes copy each model field into the matching named query parameter, and reads turn a row back
 * into a model through RemoteAttachmentsDbModelMapper. Each batch write runs inside one delegate
 * transaction, so a list is applied as a unit. Deleting by model goes through deleteById, and the
 * extra queries test for rows tied to a local model id, clear a project, or fetch the row
 * selectTopApiCall yields.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteAttachmentsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachment

class RemoteAttachmentsTable(private val delegate: RemoteAttachmentsQueries) : Table<RemoteAttachment, UUID> {
    /**
     * Identifies this table through the shared TableName enum rather than the generated query
     * class.
     */
    override val tableName = TableName.REMOTE_ATTACHMENTS

    /**
     * Inserts every model in one transaction; a failure on any element stops the loop, so later
     * elements are never attempted.
     */
    override fun insert(models: List<RemoteAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                try {
                    delegate.insert(
                        id = attachment.id,
                        attachment_id = attachment.attachmentId,
                        project_id = attachment.projectId,
                        thumb_file_to_be_uploaded_id = attachment.thumbFileToBeUploadedId,
                        full_file_to_be_uploaded_id = attachment.fullFileToBeUploadedId,
                        flattened_file_to_be_uploaded_id = attachment.flattenedFileToBeUploadedId,
                        original_file_to_be_uploaded_id = attachment.originalFileToBeUploadedId,
                        api_event = attachment.apiEvent,
                        api_user_id = attachment.apiUserId,
                        api_batch_number = attachment.apiBatchNumber,
                        json_string = attachment.jsonString,
                    )
                } catch (e: Throwable) {
                    // The failing model's text goes to Lumber.a.a along with the exception, and
                    // rethrowing lets the transaction roll back the rows already inserted in this
                    // batch.
                    Lumber.a.a(e, "RemoteAttachmentsTable#insert $attachment")
                    throw e
                }

            }
        }
    }

    /**
     * Same column mapping as insert, but a failure here propagates without the per-model Lumber
     * call.
     */
    override fun insertOrReplace(models: List<RemoteAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.insertOrReplace(
                    id = attachment.id,
                    attachment_id = attachment.attachmentId,
                    project_id = attachment.projectId,
                    thumb_file_to_be_uploaded_id = attachment.thumbFileToBeUploadedId,
                    full_file_to_be_uploaded_id = attachment.fullFileToBeUploadedId,
                    flattened_file_to_be_uploaded_id = attachment.flattenedFileToBeUploadedId,
                    original_file_to_be_uploaded_id = attachment.originalFileToBeUploadedId,
                    api_event = attachment.apiEvent,
                    api_user_id = attachment.apiUserId,
                    api_batch_number = attachment.apiBatchNumber,
                    json_string = attachment.jsonString,
                )
            }
        }
    }

    /**
     * Writes every column except id, which selects the row to change; all models in the list share
     * one transaction.
     */
    override fun update(models: List<RemoteAttachment>) {
        delegate.transaction {
            models.forEach { attachment ->
                delegate.update(
                    attachment_id = attachment.attachmentId,
                    project_id = attachment.projectId,
                    thumb_file_to_be_uploaded_id = attachment.thumbFileToBeUploadedId,
                    full_file_to_be_uploaded_id = attachment.fullFileToBeUploadedId,
                    flattened_file_to_be_uploaded_id = attachment.flattenedFileToBeUploadedId,
                    original_file_to_be_uploaded_id = attachment.originalFileToBeUploadedId,
                    api_event = attachment.apiEvent,
                    api_user_id = attachment.apiUserId,
                    api_batch_number = attachment.apiBatchNumber,
                    json_string = attachment.jsonString,
                    id = attachment.id
                )
            }
        }
    }

    /**
     * Reduces models to their ids, so only the id of each model matters here.
     */
    override fun delete(models: List<RemoteAttachment>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row matches; executeAsOneOrNull throws if the query yields more than
     * one row.
     */
    override fun findById(id: UUID): RemoteAttachment? =
        delegate.selectById(id).executeAsOneOrNull()?.let { RemoteAttachmentsDbModelMapper.mapToModel(it) }

    /**
     * True when the count is positive: a count of 2 gives true, a count of 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Null when selectTopApiCall returns no row; otherwise the row is mapped back to a
     * RemoteAttachment.
     */
    fun findTopPersistedApiCall(): RemoteAttachment? =
        delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteAttachmentsDbModelMapper.mapToModel(it) }
}
