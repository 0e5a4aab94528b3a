/*
 * Keeps RemoteFolder records in a local table, passing each model's fields as separate arguments
 * to the generated RemoteFoldersQueries and mapping rows back through RemoteFoldersDbModelMapper.
 * Each list-based write runs all its rows inside one delegate transaction, so an exception from
 * any row stops the rest of that batch. Callers can also fetch the top stored call, check whether
 * a local model id still has stored calls, or remove every row of one project.
 */
package net.cydalio.db.tables.remoteTables

import androidx.annotation.VisibleForTesting
import java.util.UUID
import net.cydalio.db.local.RemoteFoldersQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFoldersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFolder

class RemoteFoldersTable(
  @VisibleForTesting val delegate: RemoteFoldersQueries
): Table<RemoteFolder, UUID> {

  override fun getTableName() = TableName.REMOTE_FOLDERS

  override fun findById(id: UUID): RemoteFolder? =
    delegate.selectById(id).executeAsOneOrNull()?.let { RemoteFoldersDbModelMapper.mapToModel(it) }

  /**
   * Each failure is logged with the model that caused it and then rethrown, so it leaves the
   * transaction and the remaining models in the list are not inserted.
   */
  override fun insert(models: List<RemoteFolder>): Unit =
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
            it.id,
            it.folderId,
            it.projectId,
            it.apiEvent,
            it.apiUserId,
            it.apiBatchNumber,
            it.jsonString
          )
        } catch (error: Throwable) {
          Lumber.e(error, "RemoteFoldersTable#insert $it")
          throw error
        }
      }
    }

  override fun deleteById(ids: List<UUID>) =
    delegate.deleteByIds(ids)

  /**
   * Only the ids are taken from the models, so the models' other fields have no effect on which
   * rows are removed.
   */
  override fun delete(models: List<RemoteFolder>) =
    deleteById(models.map { it.id })

  fun findTopPersistedApiCall() =
    delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteFoldersDbModelMapper.mapToModel(it) }

  /**
   * This compares the count against zero: a count of 0 gives false, and any positive count, such
   * as 2, gives true.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
    delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L

  fun deleteAllIn(projectId: UUID) =
    delegate.deleteByProjectId(projectId)

  override fun deleteAll() = delegate.deleteAll()

  /**
   * The id goes last as the matching key, after the six values being written; failures here are
   * not caught or logged, unlike in insert.
   */
  override fun update(models: List<RemoteFolder>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
          it.folderId,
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

  override fun insertOrReplace(models: List<RemoteFolder>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
          it.id,
          it.folderId,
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
