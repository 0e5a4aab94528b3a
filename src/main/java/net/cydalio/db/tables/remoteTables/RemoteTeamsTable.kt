/*
 * Keeps persisted remote team API calls in a local table through the generated RemoteTeamsQueries,
 * and maps rows back to RemoteTeam models with RemoteTeamsDbModelMapper. It follows the same
 * pattern as the task table, but stores fewer columns and has no per-project count check. Each
 * write method runs its whole list in one delegate transaction.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteTeamsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTeamsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTeam

class RemoteTeamsTable(private val delegate: RemoteTeamsQueries) : Table<RemoteTeam, UUID> {

  override val tableName: TableName
    get() = TableName.REMOTE_TEAMS

  override fun findById(id: UUID): RemoteTeam? {
    return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteTeamsDbModelMapper.mapToModel(it) }
  }

  fun findTopPersistedApiCall(): RemoteTeam? {
    // The query decides which row is the top call; an empty table yields null.
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteTeamsDbModelMapper.mapToModel(it) }
  }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // The count query always returns one row, and any count above zero, such as 1, gives true.
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun deleteAll() = delegate.deleteAll()

  override fun delete(models: List<RemoteTeam>) {
    // Only each model's id is used, so stale field values do not affect which rows are removed.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun insert(models: List<RemoteTeam>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          delegate.insert(
            id = model.id,
            team_id = model.teamId,
            api_project_id = model.projectId,
            api_event = model.apiEvent,
            api_user_id = model.apiUserId,
            api_batch_number = model.apiBatchNumber,
            json_string = model.jsonString
          )
        } catch (e: Throwable) {
          // Rethrowing after logging lets the error escape the transaction block, so no row from
          // the batch is kept.
          Lumber.logger.e(e, "RemoteTeamsTable#insert $model")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteTeam>) {
    delegate.transaction {
      // There is no logging for each model here; an exception still ends the transaction and
      // aborts it.
      models.forEach { model ->
        delegate.insertOrReplace(
          id = model.id,
          team_id = model.teamId,
          api_project_id = model.projectId,
          api_event = model.apiEvent,
          api_user_id = model.apiUserId,
          api_batch_number = model.apiBatchNumber,
          json_string = model.jsonString
        )
      }
    }
  }

  override fun update(models: List<RemoteTeam>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.update(
          team_id = model.teamId,
          api_project_id = model.projectId,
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
