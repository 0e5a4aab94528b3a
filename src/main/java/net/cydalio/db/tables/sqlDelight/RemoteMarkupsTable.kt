/*
 * Persists RemoteMarkup records, which also carry a sheet id, through a SQLDelight query object,
 * binding model fields to named column parameters and mapping rows back with
 * RemoteMarkupsDbModelMapper. Each list write runs in one delegate transaction, so an exception
 * from any row propagates and rolls back the batch. Extra queries report whether rows exist for an
 * id or for a sheet, fetch the row selectTopApiCall picks, and clear a project's rows. The
 * single-model overrides defer to the Table interface defaults.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteMarkupsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteMarkupsDbModelMapper
import net.cydalio.models.remoteModels.RemoteMarkup

class RemoteMarkupsTable(private val delegate: RemoteMarkupsQueries) :
  Table<RemoteMarkup, UUID> {

  override val tableName: TableName = TableName.REMOTE_MARKUPS

  /**
   * There is no per-row logging here, so an insert error propagates straight out of the
   * transaction block.
   */
  override fun insert(models: List<RemoteMarkup>) {
    delegate.transaction {
      for (markup in models) {
        delegate.insert(
          id = markup.id,
          markup_id = markup.markupId,
          sheet_id = markup.sheetId,
          project_id = markup.projectId,
          api_event = markup.apiEvent,
          api_user_id = markup.apiUserId,
          api_batch_number = markup.apiBatchNumber,
          json_string = markup.jsonString
        )
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteMarkup>) {
    delegate.transaction {
      for (markup in models) {
        delegate.insertOrReplace(
          id = markup.id,
          markup_id = markup.markupId,
          sheet_id = markup.sheetId,
          project_id = markup.projectId,
          api_event = markup.apiEvent,
          api_user_id = markup.apiUserId,
          api_batch_number = markup.apiBatchNumber,
          json_string = markup.jsonString
        )
      }
    }
  }

  /**
   * The id is bound last because it is the key the update matches on, not a column to change.
   */
  override fun update(models: List<RemoteMarkup>) {
    delegate.transaction {
      for (markup in models) {
        delegate.update(
          markup_id = markup.markupId,
          sheet_id = markup.sheetId,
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

  /**
   * Reduces the models to their ids so that deletion shares the deleteByIds query.
   */
  override fun delete(models: List<RemoteMarkup>) = deleteById(models.map(RemoteMarkup::id))

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0;
  }

  /**
   * Counts the rows for the sheet, so 0 gives false and any positive count gives true.
   */
  fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
    return delegate.countPersistedCallsAvailableForSheet(sheetId).executeAsOne() > 0
  }

  /**
   * Returns null rather than throwing when the query selects no row.
   */
  fun findTopPersistedApiCall(): RemoteMarkup? {
    return delegate
      .selectTopApiCall()
      .executeAsOneOrNull()
      ?.let(RemoteMarkupsDbModelMapper::mapToModel)
  }

  /**
   * Removes the rows that deleteByProjectId matches for this projectId.
   */
  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun findById(id: UUID): RemoteMarkup? {
    return delegate.selectById(id).executeAsOneOrNull()?.let(
      RemoteMarkupsDbModelMapper::mapToModel
    )
  }

  override fun insert(model: RemoteMarkup) = super.insert(model)
  override fun insertOrReplace(model: RemoteMarkup) = super.insertOrReplace(model)
  override fun update(model: RemoteMarkup) = super.update(model)
  override fun delete(model: RemoteMarkup) = super.delete(model)
  override fun deleteById(id: UUID) = super.deleteById(id)
}
