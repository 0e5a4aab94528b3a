/*
 * Maps RemoteTaskUser models to rows through a SQLDelight query object and back through
 * RemoteTaskUsersDbModelMapper, filling the Table contract keyed by UUID. Each batch write runs
 * inside one delegate transaction, so an exception from any item rolls back the whole list.
 * Deletes go through deleteById, and the extra queries look rows up by task-user id, by project or
 * as the top API call row.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTaskUsersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTaskUsersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskUser

class RemoteTaskUsersTable(
    private val delegate: RemoteTaskUsersQueries
) : Table<RemoteTaskUser, UUID> {
    public override val tableName: TableName = TableName.REMOTE_TASK_USERS

    /**
     * Only insert catches per item: the throwable and a message holding the item's toString go to
     * Lumber.a.a, then it is rethrown so the transaction still aborts and no row of the list stays
     * committed.
     */
    public override fun insert(models: List<RemoteTaskUser>) {
        delegate.transaction {
            models.forEach { item ->
                try {
                    delegate.insert(
                        id = item.id,
                        task_user_id = item.taskUserId,
                        task_id = item.taskId,
                        user_id = item.userId,
                        project_id = item.projectId,
                        api_event = item.apiEvent,
                        api_user_id = item.apiUserId,
                        api_batch_number = item.apiBatchNumber,
                        json_string = item.jsonString
                    )
                } catch (t: Throwable) {
                    Lumber.a.a(t, "RemoteTaskUsersTable#insert $item")
                    throw t
                }
            }
        }
    }

    /**
     * There is no catch here, so a failing item propagates unchanged but still rolls back the
     * transaction.
     */
    public override fun insertOrReplace(models: List<RemoteTaskUser>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.insertOrReplace(
                    id = item.id,
                    task_user_id = item.taskUserId,
                    task_id = item.taskId,
                    user_id = item.userId,
                    project_id = item.projectId,
                    api_event = item.apiEvent,
                    api_user_id = item.apiUserId,
                    api_batch_number = item.apiBatchNumber,
                    json_string = item.jsonString
                )
            }
        }
    }

    public override fun update(models: List<RemoteTaskUser>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                    task_user_id = item.taskUserId,
                    task_id = item.taskId,
                    user_id = item.userId,
                    project_id = item.projectId,
                    api_event = item.apiEvent,
                    api_user_id = item.apiUserId,
                    api_batch_number = item.apiBatchNumber,
                    json_string = item.jsonString,
                    id = item.id
                )
            }
        }
    }

    /**
     * Only each model's id matters for deletion; two models sharing an id put that id in the list
     * twice.
     */
    public override fun delete(models: List<RemoteTaskUser>) {
        val ids = models.map(RemoteTaskUser::id)
        deleteById(ids)
    }

    public override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    public override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull yields null when no row matches and throws if the query returns more than
     * one row; only a non-null row is mapped.
     */
    override fun findById(id: UUID): RemoteTaskUser? {
        val result = delegate.selectById(id)
            .executeAsOneOrNull()
        return result?.let { RemoteTaskUsersDbModelMapper.mapToModel(it) }
    }

    /**
     * An empty list comes back when nothing matches; all rows are mapped in one mapToModels call.
     */
    fun selectByTaskUserId(taskUserId: UUID): List<RemoteTaskUser> {
        val result = delegate.selectByTaskUserId(taskUserId)
            .executeAsList()
        return RemoteTaskUsersDbModelMapper.mapToModels(result)
    }

    /**
     * The count query always yields one row, read with executeAsOne; a count of 0 gives false and
     * 2 gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        val persistedApiCallsCount = delegate.countPersistedApiCallsForLocalModelId(id)
            .executeAsOne()
        return persistedApiCallsCount > 0
    }

    public fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Which row counts as top is set by the selectTopApiCall query; null means it matched no row.
     */
    fun findTopPersistedApiCall(): RemoteTaskUser? {
        val result = delegate.selectTopApiCall()
            .executeAsOneOrNull()
        return result?.let { RemoteTaskUsersDbModelMapper.mapToModel(it) }
    }
}
