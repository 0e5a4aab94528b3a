/*
 * Persists RemoteFormSectionRecordInput rows through the SQLDelight query object, meeting the
 * generic Table contract keyed by UUID. List writes bind each model's fields to the matching query
 * inside one transaction, so an exception on any row rolls back the whole batch. Single-row
 * lookups map the database row back into a model with the db model mapper. Helper methods count
 * rows per local model id or per project, fetch the top row, and delete by project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordInputsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFormSectionRecordInputsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

@Suppress("MaxLineLength")
class RemoteFormSectionRecordInputsTable(

  private val delegate: RemoteFormSectionRecordInputsQueries

) : Table<RemoteFormSectionRecordInput, UUID> {

  override val tableName: TableName get() {
    return TableName.REMOTE_FORM_SECTION_RECORD_INPUTS
  }

  /**
   * Each model is bound field by field to insert, with id in fifth position; every row shares one
   * transaction, so one failing row undoes the rows already inserted by this call.
   */
  override fun insert(models: List<RemoteFormSectionRecordInput>) {
    delegate.transaction {
      for (model in models) {
        try {
          delegate.insert(
            model.projectId,
            model.apiUserId,
            model.apiBatchNumber,
            model.jsonString,
            model.id,
            model.apiEvent,
            model.formSectionRecordInputId,
            model.formSectionRecordId
          )
        } catch (e: Throwable) {
          // The exception is handed with the failing model's text to Lumber.a.a and then rethrown,
          // since swallowing it would let the transaction commit a partial batch.
          Lumber.a.a(e, "RemoteFormSectionRecordInputsTable#insert $model")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteFormSectionRecordInput>) {
    delegate.transaction {
      for (model in models) {
        delegate.insertOrReplace(
          model.projectId,
          model.apiUserId,
          model.apiBatchNumber,
          model.jsonString,
          model.id,
          model.apiEvent,
          model.formSectionRecordInputId,
          model.formSectionRecordId
        )
      }
    }
  }

  override fun update(models: List<RemoteFormSectionRecordInput>) {
    delegate.transaction {
      for (model in models) {
        // Here id is passed last instead of fifth, matching this query's parameter order; copying
        // insert's order would bind values to the wrong columns.
        delegate.update(
          model.projectId,
          model.apiUserId,
          model.apiBatchNumber,
          model.jsonString,
          model.apiEvent,
          model.formSectionRecordInputId,
          model.formSectionRecordId,
          model.id
        )
      }
    }
  }

  override fun delete(models: List<RemoteFormSectionRecordInput>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }


  override fun delete(model: RemoteFormSectionRecordInput) {
    super.delete(model)
  }

  override fun deleteById(id: UUID) {
    super.deleteById(id)
  }

  override fun findById(id: UUID): RemoteFormSectionRecordInput? {
    // executeAsOneOrNull gives null when no row matches, so null is returned without calling the
    // mapper; it throws if more than one row matches.
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      RemoteFormSectionRecordInputsDbModelMapper.mapToModel(
        it
      )
    }
  }

  override fun insert(model: RemoteFormSectionRecordInput) {
    super.insert(model)
  }

  override fun insertOrReplace(model: RemoteFormSectionRecordInput) {
    super.insertOrReplace(model)
  }

  override fun update(model: RemoteFormSectionRecordInput) {
    super.update(model)
  }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // A count query returns exactly one row, which executeAsOne requires; a count of 3 yields
    // true, 0 yields false.
    val count = delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne()
    return count > 0
  }

  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  fun findTopPersistedApiCall(): RemoteFormSectionRecordInput? {
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
      RemoteFormSectionRecordInputsDbModelMapper.mapToModel(
        it
      )
    }
  }

  fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
    val count = delegate.countPersistedApiCallsForProject(projectId).executeAsOne()
    return count > 0
  }

}
