/*
 * Stores RemoteTaskCheckItem records through generated SQLDelight queries and implements the
 * UUID-keyed Table contract. Each batch write runs inside one delegate transaction, so a failing
 * model leaves none of that batch written. Rows read by id, or the top queued API call, are mapped
 * back to models by RemoteTaskCheckItemsDbModelMapper. Count queries tell callers whether queued
 * calls exist for a local model or for a whole project, and deleteAllIn clears a project's rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTaskCheckItemsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTaskCheckItemsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

class RemoteTaskCheckItemsTable(
    private val delegate: RemoteTaskCheckItemsQueries
) : Table<RemoteTaskCheckItem, UUID> {
    override val tableName = TableName.REMOTE_TASK_CHECK_ITEMS

    /**
     * Inserts the models in list order in one transaction. Arguments are positional, so their
     * order must match the columns of the generated insert.
     */
    override fun insert(models: List<RemoteTaskCheckItem>) {
        delegate.transaction {
            for (remoteTaskCheckItem in models) {
                try {
                    delegate.insert(
                        remoteTaskCheckItem.id,
                        remoteTaskCheckItem.taskCheckItemId,
                        remoteTaskCheckItem.taskId,
                        remoteTaskCheckItem.projectId,
                        remoteTaskCheckItem.apiEvent,
                        remoteTaskCheckItem.apiUserId,
                        remoteTaskCheckItem.apiBatchNumber,
                        remoteTaskCheckItem.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteTaskCheckItemsTable#insert $remoteTaskCheckItem")
                    // Rethrowing after logging lets the transaction roll back the rows already
                    // written in this call.
                    throw e;
                }
            }
        }
    }

    /**
     * Binds the same eight positional arguments as insert, but with replace semantics and no
     * per-row logging.
     */
    override fun insertOrReplace(models: List<RemoteTaskCheckItem>) {
        delegate.transaction {
            for (remoteTaskCheckItem in models) {
                delegate.insertOrReplace(
                    remoteTaskCheckItem.id,
                    remoteTaskCheckItem.taskCheckItemId,
                    remoteTaskCheckItem.taskId,
                    remoteTaskCheckItem.projectId,
                    remoteTaskCheckItem.apiEvent,
                    remoteTaskCheckItem.apiUserId,
                    remoteTaskCheckItem.apiBatchNumber,
                    remoteTaskCheckItem.jsonString
                )
            }
        }
    }

    /**
     * Binds every field except id positionally, then id last as the WHERE key.
     */
    override fun update(models: List<RemoteTaskCheckItem>) {
        delegate.transaction {
            for (remoteTaskCheckItem in models) {
                delegate.update(
                    remoteTaskCheckItem.taskCheckItemId,
                    remoteTaskCheckItem.taskId,
                    remoteTaskCheckItem.projectId,
                    remoteTaskCheckItem.apiEvent,
                    remoteTaskCheckItem.apiUserId,
                    remoteTaskCheckItem.apiBatchNumber,
                    remoteTaskCheckItem.jsonString,
                    remoteTaskCheckItem.id //where
                )
            }
        }
    }

    override fun delete(models: List<RemoteTaskCheckItem>) {
        // Deletion is by id only, and the other fields of each model are ignored.
        deleteById(models.map { model ->
            model.id
        })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteTaskCheckItem? {
        // Gives null when no row has this id.
        return delegate.selectById(id).executeAsOneOrNull()?.let { dbModel ->
            RemoteTaskCheckItemsDbModelMapper.mapToModel(dbModel)
        }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // True when at least one stored call refers to this local model id. For example, a count
        // of 1 gives true and 0 gives false.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteTaskCheckItem? {
        // Returns null when there is no queued call, so callers can use this as a stop condition.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { dbModel ->
            RemoteTaskCheckItemsDbModelMapper.mapToModel(dbModel)
        }
    }

    /**
     * Same count-greater-than-zero test as for a local model, but across every row of the given
     * project.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
