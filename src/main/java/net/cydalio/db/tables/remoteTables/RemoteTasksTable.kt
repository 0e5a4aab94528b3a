/*
 * Stores persisted remote task API calls in a local table through the generated
 * RemoteTasksQueries, and turns rows back into RemoteTask models with RemoteTasksDbModelMapper.
 * Lookups return null when no row matches. The count checks reduce a single count row to a yes or
 * no answer. Every write method runs its whole list inside one delegate transaction, so a batch is
 * applied as a unit.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteTasksQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTasksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTask

class RemoteTasksTable(private val delegate: RemoteTasksQueries) : Table<RemoteTask, UUID> {

  override val tableName: TableName
    get() = TableName.REMOTE_TASKS

  override fun findById(id: UUID): RemoteTask? {
    // executeAsOneOrNull gives null when no row matches, and the mapper only runs when a row was
    // found.
    return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteTasksDbModelMapper.mapToModel(it) }
  }

  fun findTopPersistedApiCall(): RemoteTask? {
    // The selectTopApiCall query decides which row counts as the top call; an empty table yields
    // null.
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteTasksDbModelMapper.mapToModel(it) }
  }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // The count query always returns exactly one row, so executeAsOne is used here; a count of 0
    // gives false and a count of 2 gives true.
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
    return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
  }

  fun deleteAllIn(projectId: UUID) {
    // Removes rows by project id, not by a list of ids as delete does.
    delegate.deleteByProjectId(projectId)
  }

  override fun deleteAll() = delegate.deleteAll()

  override fun delete(models: List<RemoteTask>) {
    // Only each model's id is used, so differing field values do not change which rows are
    // removed.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun insert(models: List<RemoteTask>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          delegate.insert(
            id = model.id,
            task_id = model.taskId,
            api_team_id = model.teamId,
            api_location_id = model.locationId,
            api_project_id = model.projectId,
            is_system_generated = model.isSystemGenerated,
            api_event = model.apiEvent,
            api_user_id = model.apiUserId,
            api_batch_number = model.apiBatchNumber,
            json_string = model.jsonString
          )
        } catch (e: Throwable) {
          // Logs the model that failed, then rethrows so the error leaves the transaction block
          // and the whole batch is rolled back instead of partly written.
          Lumber.logger.e(e, "RemoteTasksTable#insert $model")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteTask>) {
    delegate.transaction {
      // Unlike insert, a failure here is not logged for each model, but it still leaves the
      // transaction and aborts it.
      models.forEach { model ->
        delegate.insertOrReplace(
          id = model.id,
          task_id = model.taskId,
          api_team_id = model.teamId,
          api_location_id = model.locationId,
          api_project_id = model.projectId,
          is_system_generated = model.isSystemGenerated,
          api_event = model.apiEvent,
          api_user_id = model.apiUserId,
          api_batch_number = model.apiBatchNumber,
          json_string = model.jsonString
        )
      }
    }
  }

  override fun update(models: List<RemoteTask>) {
    delegate.transaction {
      // Writes each model's fields to the existing row with the same id.
      models.forEach { model ->
        delegate.update(
          task_id = model.taskId,
          api_team_id = model.teamId,
          api_location_id = model.locationId,
          api_project_id = model.projectId,
          is_system_generated = model.isSystemGenerated,
          api_event = model.apiEvent,
          api_user_id = model.apiUserId,
          api_batch_number = model.apiBatchNumber,
          json_string = model.jsonString,
          id = model.id
        )
      }
    }
  }
}
