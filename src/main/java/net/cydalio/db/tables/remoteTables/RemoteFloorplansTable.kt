/*
 * Keeps RemoteFloorplan records in a local table, passing each model's fields as separate
 * arguments to the generated RemoteFloorplansQueries and mapping rows back through
 * RemoteFloorplansDbModelMapper. Each list-based write runs all its rows inside one delegate
 * transaction, so an exception thrown by any row stops the rest of that batch. Besides the Table
 * operations, callers can fetch the single top stored call, check whether any stored calls exist
 * for a local model id, and clear a whole project.
 */
package net.cydalio.db.tables.remoteTables

import androidx.annotation.VisibleForTesting
import java.util.UUID
import net.cydalio.db.local.RemoteFloorplansQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFloorplansDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFloorplan

class RemoteFloorplansTable(
  @VisibleForTesting val delegate: RemoteFloorplansQueries
): Table<RemoteFloorplan, UUID> {

  override fun getTableName() = TableName.REMOTE_FLOORPLANS

  override fun findById(id: UUID): RemoteFloorplan? =
    delegate.selectById(id).executeAsOneOrNull()?.let { RemoteFloorplansDbModelMapper.mapToModel(it) }

  /**
   * A failing row is logged together with its model and then rethrown, so the exception leaves the
   * transaction and no later rows in the list are inserted.
   */
  override fun insert(models: List<RemoteFloorplan>): Unit =
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
            it.id,
            it.floorplanId,
            it.projectId,
            it.apiEvent,
            it.apiUserId,
            it.apiBatchNumber,
            it.jsonString
          )
        } catch (error: Throwable) {
          Lumber.e(error, "RemoteFloorplansTable#insert $it")
          throw error
        }
      }
    }

  /**
   * delete() also ends up here with only the models' ids, so the other fields of the models passed
   * to it play no part in the delete.
   */
  override fun deleteById(ids: List<UUID>) =
    delegate.deleteByIds(ids)

  override fun delete(models: List<RemoteFloorplan>) =
    deleteById(models.map { it.id })

  fun findTopPersistedApiCall() =
    delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteFloorplansDbModelMapper.mapToModel(it) }

  /**
   * This turns the row count into a yes or no answer: a count of 0 gives false, and a count of 3
   * gives true.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
    delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L

  fun deleteAllIn(projectId: UUID) =
    delegate.deleteByProjectId(projectId)

  override fun deleteAll() = delegate.deleteAll()

  /**
   * The id is passed last because it is the key the update matches on, and the other six fields
   * are the new values; unlike insert, a failure here propagates without a log entry.
   */
  override fun update(models: List<RemoteFloorplan>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
          it.floorplanId,
          it.projectId,
          it.apiEvent,
          it.apiUserId,
          it.apiBatchNumber,
          it.jsonString,
          it.id
        )
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteFloorplan>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
          it.id,
          it.floorplanId,
          it.projectId,
          it.apiEvent,
          it.apiUserId,
          it.apiBatchNumber,
          it.jsonString
        )
      }
    }
  }
}
