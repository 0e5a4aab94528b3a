/*
 * Stores RemoteBubbleMarkup records in a local table through SQLDelight-generated queries, under
 * the generic Table contract keyed by UUID. Each batch write loops over the models inside one
 * delegate transaction, so every statement in a batch commits together or not at all. Lookups read
 * rows back and turn them into models with RemoteBubbleMarkupsDbModelMapper. Further helpers
 * report whether rows exist for a local model id or a project, fetch one row via the top-call
 * query, and clear a project's rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteBubbleMarkupsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteBubbleMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

/**
 * Holds no state but the queries object, so each call runs its statements at once on the caller's
 * thread.
 */
class RemoteBubbleMarkupsTable(private val delegate: RemoteBubbleMarkupsQueries) :
    Table<RemoteBubbleMarkup, UUID> {

    override fun insert(models: List<RemoteBubbleMarkup>) {
        // An exception from any item leaves this block and rolls the transaction back; with five
        // models and a failure on the third, none of the five stay inserted.
        delegate.transaction {
            models.forEach { markup ->
                try {
                    delegate.insert(
                        id = markup.id,
                        bubble_markup_id = markup.bubbleMarkupId,
                        bubble_id = markup.bubbleId,
                        project_id = markup.projectId,
                        api_event = markup.apiEvent,
                        api_user_id = markup.apiUserId,
                        api_batch_number = markup.apiBatchNumber,
                        json_string = markup.jsonString
                    )
                } catch (e: Throwable) {
                    // Logs the failing markup, then rethrows; swallowing it here would let the
                    // transaction commit a partial batch.
                    Lumber.e(e, "RemoteBubbleMarkupsTable#insert $markup")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteBubbleMarkup>) {
        // No logging here, but a failing item still aborts the transaction and undoes the earlier
        // rows of the batch.
        delegate.transaction {
            models.forEach { markup ->
                delegate.insertOrReplace(
                    id = markup.id,
                    bubble_markup_id = markup.bubbleMarkupId,
                    bubble_id = markup.bubbleId,
                    project_id = markup.projectId,
                    api_event = markup.apiEvent,
                    api_user_id = markup.apiUserId,
                    api_batch_number = markup.apiBatchNumber,
                    json_string = markup.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteBubbleMarkup>) {
        // Each model's columns are written in one shared transaction, so a batch updates fully or
        // not at all.
        delegate.transaction {
            models.forEach { markup ->
                delegate.update(
                    bubble_markup_id = markup.bubbleMarkupId,
                    bubble_id = markup.bubbleId,
                    project_id = markup.projectId,
                    api_event = markup.apiEvent,
                    api_user_id = markup.apiUserId,
                    api_batch_number = markup.apiBatchNumber,
                    json_string = markup.jsonString,
                    id = markup.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteBubbleMarkup>) {
        // Reduces the models to their ids and runs one delete statement for them, outside any
        // transaction.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteBubbleMarkup? {
        // executeAsOneOrNull gives null when no row matches and throws if the query returns more
        // than one.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteBubbleMarkupsDbModelMapper.mapToModel(it) }
    }

    /**
     * The count query yields exactly one row, so executeAsOne is used; a count of 2 gives true, 0
     * gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns the single row the top-call query selects, mapped to a model, or null when it
     * selects none.
     */
    fun findTopPersistedApiCall(): RemoteBubbleMarkup? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteBubbleMarkupsDbModelMapper.mapToModel(it) }
    }

    override val tableName = TableName.REMOTE_BUBBLE_MARKUPS

    /**
     * True when the project's count is above zero; 1 or more gives true.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
