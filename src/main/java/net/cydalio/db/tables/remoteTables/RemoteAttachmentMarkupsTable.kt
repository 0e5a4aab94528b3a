/*
 * Stores and reads attachment markup rows that each carry an API event, user id, batch number and
 * JSON payload, working through the query object and turning rows into models with the mapper on
 * each read. Batch writes (insert, insertOrReplace, update) run every row of the list inside one
 * delegate transaction, so one failing row throws out of the whole batch. Deletes work by id, by
 * project or on the whole table. findTopPersistedApiCall and the count check let a caller take one
 * stored call and ask whether any remain for a local model id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteAttachmentMarkupsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteAttachmentMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

class RemoteAttachmentMarkupsTable(private val delegate: RemoteAttachmentMarkupsQueries) : Table<UUID, RemoteAttachmentMarkup> {

    override fun getTableName(): TableName = TableName.REMOTE_ATTACHMENT_MARKUPS

    /**
     * executeAsOneOrNull gives null when no row matches; a null row is passed through without
     * calling the mapper.
     */
    override fun findById(id: UUID): RemoteAttachmentMarkup? = delegate
        .selectById(id)
        .executeAsOneOrNull()
        ?.let { RemoteAttachmentMarkupsDbModelMapper.mapToModel(it) }

    /**
     * Only the id of each model is used, so other field values of the passed models don't affect
     * what is deleted.
     */
    override fun delete(models: List<RemoteAttachmentMarkup>) = deleteById(models.map { it.id })

    override fun deleteAll() = delegate.deleteAll()

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun insert(models: List<RemoteAttachmentMarkup>) = delegate.transaction {
        models.forEach { markup ->
            try {
                delegate.insert(
                    id = markup.id,
                    attachment_markup_id = markup.attachmentMarkupId,
                    markupable_id = markup.markupableId,
                    project_id = markup.projectId,
                    api_event = markup.apiEvent,
                    api_user_id = markup.apiUserId,
                    api_batch_number = markup.apiBatchNumber,
                    json_string = markup.jsonString)
            } catch (e: Throwable) {
                // The failing model is logged with its full string form before rethrowing, so the
                // exception still leaves the transaction block and the batch is not completed.
                Lumber.e(e, "RemoteAttachmentMarkupsTable#insert $markup")
                throw e
            }
        }
    }

    /**
     * Unlike insert, a failure here is not logged before it propagates.
     */
    override fun insertOrReplace(models: List<RemoteAttachmentMarkup>) = delegate.transaction {
        models.forEach { markup ->
            delegate.insertOrReplace(
                id = markup.id,
                attachment_markup_id = markup.attachmentMarkupId,
                markupable_id = markup.markupableId,
                project_id = markup.projectId,
                api_event = markup.apiEvent,
                api_user_id = markup.apiUserId,
                api_batch_number = markup.apiBatchNumber,
                json_string = markup.jsonString)
        }
    }

    /**
     * Arguments are named, so id going last still binds to the id parameter that picks the row to
     * change.
     */
    override fun update(models: List<RemoteAttachmentMarkup>) = delegate.transaction {
        models.forEach { markup ->
            delegate.update(
                attachment_markup_id = markup.attachmentMarkupId,
                markupable_id = markup.markupableId,
                project_id = markup.projectId,
                api_event = markup.apiEvent,
                api_user_id = markup.apiUserId,
                api_batch_number = markup.apiBatchNumber,
                json_string = markup.jsonString,
                id = markup.id)
        }
    }

    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    fun findTopPersistedApiCall(): RemoteAttachmentMarkup? = delegate
        .selectTopApiCall()
        .executeAsOneOrNull()
        ?.let(RemoteAttachmentMarkupsDbModelMapper::mapToModel)

    /**
     * executeAsOne expects the count query to return exactly one row; any count above zero gives
     * true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = delegate
        .countPersistedApiCallsForLocalModelId(id)
        .executeAsOne() > 0
}
