/*
 * Keeps queued API calls for form section record values in a local table by wrapping the generated
 * query object with list-based writes and single-row lookups. Rows that are read back become
 * models through the mapper, and writes pass each model's fields to the queries by position.
 * Insert, insert-or-replace and update each run their whole list inside one transaction, so an
 * exception that escapes the block rolls back the entire list.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordValuesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormSectionRecordValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

class RemoteFormSectionRecordValuesTable(
  private val delegate: RemoteFormSectionRecordValuesQueries
) : Table<RemoteFormSectionRecordValue, UUID> {

  override fun getTableName(): TableName {
    return TableName.REMOTE_FORM_SECTION_RECORD_VALUES
  }

  /**
   * True when the count query finds at least one row for this local model id, so a count of 0
   * gives false and a count of 3 gives true.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
    return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Removes only one project's rows, unlike deleteAll, which empties the whole table.
   */
  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Returns null when the query finds no row; the query alone decides which row is the top one.
   */
  fun findTopPersistedApiCall(): RemoteFormSectionRecordValue? {
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
      RemoteFormSectionRecordValuesDbModelMapper.mapToModel(it)
    }
  }

  /**
   * Only the ids of the models are used, so their other fields play no part in the delete.
   */
  override fun delete(models: List<RemoteFormSectionRecordValue>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun findById(id: UUID): RemoteFormSectionRecordValue? {
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      RemoteFormSectionRecordValuesDbModelMapper.mapToModel(it)
    }
  }

  override fun insert(models: List<RemoteFormSectionRecordValue>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          // Arguments are positional and must follow the generated insert's parameter order, which
          // puts the id fifth.
          delegate.insert(
            model.projectId,
            model.apiUserId,
            model.apiBatchNumber,
            model.jsonString,
            model.id,
            model.apiEvent,
            model.formSectionRecordValueId,
            model.formSectionRecordId
          )
        } catch (e: Throwable) {
          // Logging and then rethrowing lets the exception leave the transaction and roll back the
          // batch; if it were swallowed, the other rows would be committed without this one.
          Lumber.e(e, "RemoteFormSectionRecordValuesTable#insert $model")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteFormSectionRecordValue>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          model.projectId,
          model.apiUserId,
          model.apiBatchNumber,
          model.jsonString,
          model.id,
          model.apiEvent,
          model.formSectionRecordValueId,
          model.formSectionRecordId
        )
      }
    }
  }

  override fun update(models: List<RemoteFormSectionRecordValue>) {
    delegate.transaction {
      // The id comes last here, after the values being set, unlike in insert; any reordering would
      // write fields into the wrong columns or match the wrong row.
      models.forEach { model ->
        delegate.update(
          model.projectId,
          model.apiUserId,
          model.apiBatchNumber,
          model.jsonString,
          model.apiEvent,
          model.formSectionRecordValueId,
          model.formSectionRecordId,
          model.id
        )
      }
    }
  }
}
