/*
 * Persists RemoteLocation records through a SQLDelight query object, passing each model's fields
 * as named column parameters and turning fetched rows back into models with
 * RemoteLocationsDbModelMapper. Every list write runs in one delegate transaction, so an error on
 * any element rolls back the whole batch. Besides the Table contract, it reports whether rows
 * exist for an id, fetches the row selectTopApiCall picks, and clears a project's rows. The
 * single-model overrides defer to the Table interface defaults.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteLocationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteLocationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteLocation

class RemoteLocationsTable(private val delegate: RemoteLocationsQueries) : Table<RemoteLocation, UUID> {

  override val tableName: TableName = TableName.REMOTE_LOCATIONS

  /**
   * A failing row is logged with its location and then rethrown. Rethrowing lets the transaction
   * roll back the rows this call has already inserted.
   */
  override fun insert(models: List<RemoteLocation>) {
    delegate.transaction {
      for (location in models) {
        try {
          delegate.insert(
            project_id = location.projectId,
            api_user_id = location.apiUserId,
            api_batch_number = location.apiBatchNumber,
            json_string = location.jsonString,
            id = location.id,
            location_id = location.locationId,
            api_event = location.apiEvent
          )
        } catch (e: Throwable) {
          Lumber.e(e, "RemoteLocationsTable#insert $location")
          throw e
        }
      }
    }
  }

  /**
   * Uses the same column mapping as insert, but without the log-and-rethrow wrapper.
   */
  override fun insertOrReplace(models: List<RemoteLocation>) {
    delegate.transaction {
      for (location in models) {
        delegate.insertOrReplace(
          project_id = location.projectId,
          api_user_id = location.apiUserId,
          api_batch_number = location.apiBatchNumber,
          json_string = location.jsonString,
          id = location.id,
          location_id = location.locationId,
          api_event = location.apiEvent
        )
      }
    }
  }

  /**
   * The id goes last because it is the row key the update matches on, not a column being set.
   */
  override fun update(models: List<RemoteLocation>) {
    delegate.transaction {
      for (location in models) {
        delegate.update(
          project_id = location.projectId,
          api_user_id = location.apiUserId,
          api_batch_number = location.apiBatchNumber,
          json_string = location.jsonString,
          location_id = location.locationId,
          api_event = location.apiEvent,
          id = location.id
        )
      }
    }
  }

  /**
   * Reduces the models to their ids so that all deletes share the deleteByIds query.
   */
  override fun delete(models: List<RemoteLocation>) = deleteById(models.map(RemoteLocation::id))

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Any positive count, for example 3, gives true, and 0 gives false.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L
  }

  fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

  /**
   * executeAsOneOrNull gives null when no row is selected, so an empty result returns null instead
   * of throwing.
   */
  fun findTopPersistedApiCall(): RemoteLocation? {
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let(RemoteLocationsDbModelMapper::mapToModel)
  }

  override fun findById(id: UUID): RemoteLocation? {
    return delegate.selectById(id).executeAsOneOrNull()?.let(
      RemoteLocationsDbModelMapper::mapToModel
    )
  }

  override fun insert(model: RemoteLocation) = super.insert(model)
  override fun insertOrReplace(model: RemoteLocation) = super.insertOrReplace(model)
  override fun update(model: RemoteLocation) = super.update(model)
  override fun delete(model: RemoteLocation) = super.delete(model)
  override fun deleteById(id: UUID) = super.deleteById(id)
}
