/*
 * Stores RemoteBubble records in a local table through SQLDelight-generated queries, under the
 * generic Table contract keyed by UUID. Besides the bubble's own ids, each row keeps the ids of
 * its thumb, full, flattened and original files plus an attachment id, along with the api event,
 * user, batch number and a JSON string. Batch writes loop over the models inside one delegate
 * transaction, so a batch commits together or not at all. Reads go through
 * RemoteBubblesDbModelMapper, and helper queries report pending rows per local model id or
 * project, pick one row via the top-call query, or clear a project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteBubblesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteBubblesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteBubble

/**
 * Holds only the queries object; every method runs its SQL at once on the calling thread.
 */
class RemoteBubblesTable(private val delegate: RemoteBubblesQueries) :
    Table<RemoteBubble, UUID> {

    override fun insert(models: List<RemoteBubble>) {
        // All inserts share one transaction: if any item throws, the exception leaves the block
        // and the transaction rolls back, so a failure on the fourth of ten bubbles keeps none of
        // them.
        delegate.transaction {
            models.forEach { bubble ->
                try {
                    delegate.insert(
                        id = bubble.id,
                        bubble_id = bubble.bubbleId,
                        task_id = bubble.taskId,
                        project_id = bubble.projectId,
                        thumb_file_to_be_uploaded_id = bubble.thumbFileToBeUploadedId,
                        full_file_to_be_uploaded_id = bubble.fullFileToBeUploadedId,
                        flattened_file_to_be_uploaded_id = bubble.flattenedFileToBeUploadedId,
                        original_file_to_be_uploaded_id = bubble.originalFileToBeUploadedId,
                        attachment_id = bubble.attachmentId,
                        api_event = bubble.apiEvent,
                        api_user_id = bubble.apiUserId,
                        api_batch_number = bubble.apiBatchNumber,
                        json_string = bubble.jsonString
                    )
                } catch (e: Throwable) {
                    // Logs the failing bubble with its fields, then rethrows; rethrowing is what
                    // makes the surrounding transaction roll back rather than commit the earlier
                    // rows.
                    Lumber.e(e, "RemoteBubblesTable#insert $bubble")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteBubble>) {
        // Unlike insert, there is no per-item logging here, yet a failure still propagates and
        // rolls back the whole batch.
        delegate.transaction {
            models.forEach { bubble ->
                delegate.insertOrReplace(
                    id = bubble.id,
                    bubble_id = bubble.bubbleId,
                    task_id = bubble.taskId,
                    project_id = bubble.projectId,
                    thumb_file_to_be_uploaded_id = bubble.thumbFileToBeUploadedId,
                    full_file_to_be_uploaded_id = bubble.fullFileToBeUploadedId,
                    flattened_file_to_be_uploaded_id = bubble.flattenedFileToBeUploadedId,
                    original_file_to_be_uploaded_id = bubble.originalFileToBeUploadedId,
                    attachment_id = bubble.attachmentId,
                    api_event = bubble.apiEvent,
                    api_user_id = bubble.apiUserId,
                    api_batch_number = bubble.apiBatchNumber,
                    json_string = bubble.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteBubble>) {
        delegate.transaction {
            // Every column, including the four file ids and the attachment id, is rewritten from
            // the model, so a null in the model is written as is.
            models.forEach { bubble ->
                delegate.update(
                    bubble_id = bubble.bubbleId,
                    task_id = bubble.taskId,
                    project_id = bubble.projectId,
                    thumb_file_to_be_uploaded_id = bubble.thumbFileToBeUploadedId,
                    full_file_to_be_uploaded_id = bubble.fullFileToBeUploadedId,
                    flattened_file_to_be_uploaded_id = bubble.flattenedFileToBeUploadedId,
                    original_file_to_be_uploaded_id = bubble.originalFileToBeUploadedId,
                    attachment_id = bubble.attachmentId,
                    api_event = bubble.apiEvent,
                    api_user_id = bubble.apiUserId,
                    api_batch_number = bubble.apiBatchNumber,
                    json_string = bubble.jsonString,
                    id = bubble.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteBubble>) {
        // Maps the models to their ids and sends them to a single delete statement, not wrapped in
        // a transaction.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteBubble? {
        // executeAsOneOrNull returns null when no row has this id and throws if the query yields
        // more than one row.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteBubblesDbModelMapper.mapToModel(it) }
    }

    /**
     * Counting queries always return one row, so executeAsOne is safe to call; a count of 1 or
     * more gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteBubble? {
        // Returns whatever single row the top-call query picks, mapped to a model, or null when it
        // picks none.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteBubblesDbModelMapper.mapToModel(it) }
    }

    /**
     * Names this table through the TableName constant that the Table contract requires.
     */
    override val tableName = TableName.REMOTE_BUBBLES

    /**
     * True when the project's count of rows is above zero, for example 3 gives true and 0 gives
     * false.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
