/*
 * Keeps multi-hyperlink markup rows for attachments, each with an API event, user id, batch number
 * and JSON payload, reading and writing them through the query object and mapping rows to models
 * on each read. The table name is exposed as a property rather than a getter. Batch writes
 * (insert, insertOrReplace, update) wrap the whole list in one delegate transaction, so a row that
 * throws ends the batch; insert logs the offending model first. Rows can be deleted by id, by
 * model, by project or all at once. findTopPersistedApiCall and the count check let a caller take
 * one stored call and ask whether any remain for a local model id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteAttachmentMultiHyperlinkMarkupsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.mapToModel
import net.cydalio.db.tables.dbModelMappers.RemoteAttachmentMultiHyperlinkMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

class RemoteAttachmentMultiHyperlinkMarkupsTable(private val delegate: RemoteAttachmentMultiHyperlinkMarkupsQueries) : Table<RemoteAttachmentMultiHyperlinkMarkup, UUID> {

    override val tableName: TableName get() = TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS

    /**
     * A missing row yields null and skips the mapper; executeAsOneOrNull throws if the query
     * returns more than one row.
     */
    override fun findById(id: UUID): RemoteAttachmentMultiHyperlinkMarkup? = delegate
        .selectById(id)
        .executeAsOneOrNull()
        ?.let(RemoteAttachmentMultiHyperlinkMarkupsDbModelMapper::mapToModel)

    /**
     * Models are reduced to their ids, so only the id of each passed model decides which rows go.
     */
    override fun delete(models: List<RemoteAttachmentMultiHyperlinkMarkup>) = deleteById(models.map { it.id })

    override fun deleteAll() = delegate.deleteAll()

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun insert(models: List<RemoteAttachmentMultiHyperlinkMarkup>) = delegate.transaction {
        models.forEach { markup ->
            try {
                delegate.insert(
                    id = markup.id,
                    attachment_multi_hyperlink_markup_id = markup.attachmentMultiHyperlinkMarkupId,
                    attachment_multi_hyperlink_id = markup.attachmentMultiHyperlinkId,
                    project_id = markup.projectId,
                    api_event = markup.apiEvent,
                    api_user_id = markup.apiUserId,
                    api_batch_number = markup.apiBatchNumber,
                    json_string = markup.jsonString)
            } catch (e: Throwable) {
                // The log tag names the model type, and the model's string form shows the failing
                // row; rethrowing keeps the failure visible to the transaction and the caller.
                Lumber.e(e, "RemoteAttachmentMultiHyperlinkMarkup#insert $markup")
                throw e
            }
        }
    }

    /**
     * Failures here propagate unlogged.
     */
    override fun insertOrReplace(models: List<RemoteAttachmentMultiHyperlinkMarkup>) = delegate.transaction {
        models.forEach { markup ->
            delegate.insertOrReplace(
                id = markup.id,
                attachment_multi_hyperlink_markup_id = markup.attachmentMultiHyperlinkMarkupId,
                attachment_multi_hyperlink_id = markup.attachmentMultiHyperlinkId,
                project_id = markup.projectId,
                api_event = markup.apiEvent,
                api_user_id = markup.apiUserId,
                api_batch_number = markup.apiBatchNumber,
                json_string = markup.jsonString)
        }
    }

    /**
     * id is passed by name as the last argument; it chooses the row, while the other fields
     * overwrite its columns.
     */
    override fun update(models: List<RemoteAttachmentMultiHyperlinkMarkup>) = delegate.transaction {
        models.forEach { markup ->
            delegate.update(
                attachment_multi_hyperlink_markup_id = markup.attachmentMultiHyperlinkMarkupId,
                attachment_multi_hyperlink_id = markup.attachmentMultiHyperlinkId,
                project_id = markup.projectId,
                api_event = markup.apiEvent,
                api_user_id = markup.apiUserId,
                api_batch_number = markup.apiBatchNumber,
                json_string = markup.jsonString,
                id = markup.id)
        }
    }

    /**
     * Removes every row whose project_id equals the given id.
     */
    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    fun findTopPersistedApiCall(): RemoteAttachmentMultiHyperlinkMarkup? = delegate
        .selectTopApiCall()
        .executeAsOneOrNull()
        ?.let(RemoteAttachmentMultiHyperlinkMarkupsDbModelMapper::mapToModel)

    /**
     * True when the count for the given local model id is one or more; executeAsOne requires the
     * count query to yield a single row.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = delegate
        .countPersistedApiCallsForLocalModelId(id)
        .executeAsOne() > 0
}
