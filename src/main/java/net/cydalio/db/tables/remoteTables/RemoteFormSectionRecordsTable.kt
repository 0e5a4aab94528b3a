/*
 * Keeps queued API calls for form section records in a local table, with the same list-based
 * writes and single-row lookups used for record values. Each model is keyed by its UUID, and the
 * mapper turns rows that are read back into models. Every list write runs in one transaction, so
 * if one model fails while the list is written, none of that list is kept.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormSectionRecordsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

class RemoteFormSectionRecordsTable(
  private val delegate: RemoteFormSectionRecordsQueries
) : Table<RemoteFormSectionRecord, UUID> {

  override fun getTableName(): TableName {
    return TableName.REMOTE_FORM_SECTION_RECORDS
  }

  /**
   * The count for the given local model id is compared with zero, so a count of 1 or more means a
   * call is still queued for it.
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
   * Deletes just the rows of the given project and leaves the rows of other projects untouched.
   */
  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Null means no queued call exists; the row order comes from the query, not from this method.
   */
  fun findTopPersistedApiCall(): RemoteFormSectionRecord? {
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
      RemoteFormSectionRecordsDbModelMapper.mapToModel(it)
    }
  }

  /**
   * Turns the models into their ids and delegates the work to deleteById.
   */
  override fun delete(models: List<RemoteFormSectionRecord>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun findById(id: UUID): RemoteFormSectionRecord? {
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      RemoteFormSectionRecordsDbModelMapper.mapToModel(it)
    }
  }

  override fun insert(models: List<RemoteFormSectionRecord>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          // The eight arguments go in by position, with formSectionId sixth and the model id
          // fifth, matching the insert query.
          delegate.insert(
            model.projectId,
            model.apiUserId,
            model.apiBatchNumber,
            model.jsonString,
            model.id,
            model.apiEvent,
            model.formSectionId,
            model.formSectionRecordId
          )
        } catch (e: Throwable) {
          // Rethrowing is needed so the transaction sees the failure and rolls back; the model is
          // logged first to show which row failed.
          Lumber.e(e, "RemoteFormSectionRecordsTable#insert $model")
          throw e
        }
      }
    }
  }

  /**
   * Unlike insert, a failure here is not caught or logged, but it still ends the transaction.
   */
  override fun insertOrReplace(models: List<RemoteFormSectionRecord>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          model.projectId,
          model.apiUserId,
          model.apiBatchNumber,
          model.jsonString,
          model.id,
          model.apiEvent,
          model.formSectionId,
          model.formSectionRecordId
        )
      }
    }
  }

  override fun update(models: List<RemoteFormSectionRecord>) {
    delegate.transaction {
      // The model id is passed last because update takes it after the new column values.
      models.forEach { model ->
        delegate.update(
          model.projectId,
          model.apiUserId,
          model.apiBatchNumber,
          model.jsonString,
          model.apiEvent,
          model.formSectionId,
          model.formSectionRecordId,
          model.id
        )
      }
    }
  }
}
