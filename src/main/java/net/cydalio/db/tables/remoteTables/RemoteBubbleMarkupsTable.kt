/*
 * Keeps stored remote bubble markup API call records in a local table behind the shared Table
 * interface. Each read runs one generated query and maps a found row to a model. Each write of
 * several models runs inside one delegate transaction, so a thrown error rolls back every row of
 * that call. Each markup row carries both a bubble markup id and a bubble id plus a JSON string,
 * and every write path passes all of them through unchanged.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteBubbleMarkupsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteBubbleMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

class RemoteBubbleMarkupsTable(
    private val delegate: RemoteBubbleMarkupsQueries
) : Table<RemoteBubbleMarkup, UUID> {

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * executeAsOne requires the count query to give exactly one row; the result is true for any
     * count of one or more, so a count of 2 gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id : UUID) : Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    /**
     * Scoped by project rather than by local model, but the same rule applies: zero means false,
     * anything higher means true.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID) : Boolean {
        return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
    }

    override val tableName: TableName =
        TableName.REMOTE_BUBBLE_MARKUPS

    override fun findById(id: UUID): RemoteBubbleMarkup? {
        // A missing id gives null from executeAsOneOrNull rather than an exception, so the mapper
        // is only called with a real row.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteBubbleMarkupsDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Ordering for the top call lives in the select query; more than one row returned would make
     * executeAsOneOrNull throw.
     */
    fun findTopPersistedApiCall() : RemoteBubbleMarkup? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteBubbleMarkupsDbModelMapper.mapToModel(it)
        }
    }

    override fun delete(models: List<RemoteBubbleMarkup>) {
        // Only each model's id is used, so a stale copy of a model still deletes the stored row.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<RemoteBubbleMarkup>) {
        // Wrapping the loop in one transaction means an exception from any row undoes this call's
        // earlier inserts as well.
        delegate.transaction {
            models.forEach { markup ->
                try {
                    delegate.insert(
                        id = markup.id,
                        bubbleMarkupId = markup.bubbleMarkupId,
                        bubbleId = markup.bubbleId,
                        apiProjectId = markup.projectId,
                        apiEvent = markup.apiEvent,
                        apiUserId = markup.apiUserId,
                        apiBatchNumber = markup.apiBatchNumber,
                        jsonString = markup.jsonString
                    )
                } catch (error: Throwable) {
                    // The model's string form, including its JSON text, goes to the log before the
                    // error is rethrown to abort the transaction.
                    Lumber.e(error, "RemoteBubbleMarkupsTable#insert $markup")
                    throw error
                }
            }
        }
    }

    /**
     * No per-row logging here; a failing row's exception simply propagates and rolls back the
     * transaction.
     */
    override fun insertOrReplace(models: List<RemoteBubbleMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                delegate.insertOrReplace(
                    id = markup.id,
                    bubbleMarkupId = markup.bubbleMarkupId,
                    bubbleId = markup.bubbleId,
                    apiProjectId = markup.projectId,
                    apiEvent = markup.apiEvent,
                    apiUserId = markup.apiUserId,
                    apiBatchNumber = markup.apiBatchNumber,
                    jsonString = markup.jsonString
                )
            }
        }
    }

    /**
     * The id picks the row; every other column, including jsonString, is replaced by the model's
     * value, and projectId is stored as apiProjectId.
     */
    override fun update(models: List<RemoteBubbleMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                delegate.update(
                    bubbleMarkupId = markup.bubbleMarkupId,
                    bubbleId = markup.bubbleId,
                    apiProjectId = markup.projectId,
                    apiEvent = markup.apiEvent,
                    apiUserId = markup.apiUserId,
                    apiBatchNumber = markup.apiBatchNumber,
                    jsonString = markup.jsonString,
                    id = markup.id
                )
            }
        }
    }

}
