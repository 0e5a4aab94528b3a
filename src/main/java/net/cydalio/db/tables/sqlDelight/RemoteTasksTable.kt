/*
 * Stores and reads RemoteTask rows through a SQLDelight query object, turning rows back into
 * models with RemoteTasksDbModelMapper. Inserts, replaces and updates loop over the list inside a
 * single delegate transaction, so one thrown exception leaves none of that list written. Model
 * deletes reduce to id deletes. Besides the Table contract it answers count checks per local model
 * id and per project, clears a project and fetches the top API call row.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTasksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTasksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTask

class RemoteTasksTable(
    private val delegate: RemoteTasksQueries
) : Table<RemoteTask, UUID> {
    public override val tableName: TableName = TableName.REMOTE_TASKS

    /**
     * A failing item is handed, with its toString in the message, to Lumber.a.a and then rethrown;
     * the rethrow is what makes the transaction roll back instead of committing the items before
     * it.
     */
    public override fun insert(models: List<RemoteTask>) {
        delegate.transaction {
            models.forEach { item ->
                try {
                    delegate.insert(
                        id = item.id,
                        task_id = item.taskId,
                        team_id = item.teamId,
                        location_id = item.locationId,
                        project_id = item.projectId,
                        is_system_generated = item.isSystemGenerated,
                        api_event = item.apiEvent,
                        api_user_id = item.apiUserId,
                        api_batch_number = item.apiBatchNumber,
                        json_string = item.jsonString
                    )
                } catch (t: Throwable) {
                    Lumber.a.a(t, "RemoteTasksTable#insert $item")
                    throw t
                }
            }
        }
    }

    /**
     * Unlike insert, nothing is caught here; the exception still escapes the transaction block and
     * undoes the batch.
     */
    public override fun insertOrReplace(models: List<RemoteTask>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.insertOrReplace(
                    id = item.id,
                    task_id = item.taskId,
                    team_id = item.teamId,
                    location_id = item.locationId,
                    project_id = item.projectId,
                    is_system_generated = item.isSystemGenerated,
                    api_event = item.apiEvent,
                    api_user_id = item.apiUserId,
                    api_batch_number = item.apiBatchNumber,
                    json_string = item.jsonString
                )
            }
        }
    }

    /**
     * Every column, is_system_generated included, is passed for each model, and the list is
     * applied all or nothing.
     */
    public override fun update(models: List<RemoteTask>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                    task_id = item.taskId,
                    team_id = item.teamId,
                    location_id = item.locationId,
                    project_id = item.projectId,
                    is_system_generated = item.isSystemGenerated,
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
     * Maps models to ids and reuses deleteById, so other fields of the models are ignored.
     */
    public override fun delete(models: List<RemoteTask>) {
        val ids = models.map(RemoteTask::id)
        deleteById(ids)
    }

    public override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    public override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Null when no row has this id; more than one matching row makes executeAsOneOrNull throw.
     */
    override fun findById(id: UUID): RemoteTask? {
        val result = delegate.selectById(id)
            .executeAsOneOrNull()
        return result?.let { RemoteTasksDbModelMapper.mapToModel(it) }
    }

    /**
     * Compares the single count row to zero; 0 gives false, any positive count gives true.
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
     * Returns null when selectTopApiCall finds no row; otherwise that one row is mapped.
     */
    fun findTopPersistedApiCall(): RemoteTask? {
        val result = delegate.selectTopApiCall()
            .executeAsOneOrNull()
        return result?.let { RemoteTasksDbModelMapper.mapToModel(it) }
    }

    /**
     * Same zero test as the per-model check but counted per project; 1 gives true, 0 gives false.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
