/*
 * Persists RemoteForm records through the SQLDelight RemoteFormsQueries, mapping the generic Table
 * contract onto named-column queries. Each batch write runs inside a single delegate transaction.
 * Single-row reads are converted back to models with RemoteFormsDbModelMapper. The count queries
 * are reduced to a yes/no answer about whether stored API calls remain for a local model or a
 * project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteFormsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteForm

class RemoteFormsTable(private val delegate: RemoteFormsQueries) : Table<RemoteForm, UUID> {

  override val tableName = TableName.REMOTE_FORMS

  override fun insert(models: List<RemoteForm>) {
    // The whole batch runs in one transaction, so an exception from any single insert leaves none
    // of the batch committed.
    return delegate.transaction {
      models.forEach { form ->
        try {
          delegate.insert(
              project_id = form.projectId,
              api_user_id = form.apiUserId,
              api_batch_number = form.apiBatchNumber,
              json_string = form.jsonString,
              id = form.id,
              form_id = form.formId,
              api_event = form.apiEvent
          )
        } catch (exception: Throwable) {
          // The failing model is logged using its toString and then rethrown, so the transaction
          // rolls back and the caller still receives the error.
          val errorMessage = "RemoteFormsTable#insert $form"
          Lumber.e(exception, errorMessage)
          throw exception
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteForm>) {
    return delegate.transaction {
      // Unlike insert, failures here are not logged; they propagate straight out of the
      // transaction.
      models.forEach { form ->
        delegate.insertOrReplace(
            project_id = form.projectId,
            api_user_id = form.apiUserId,
            api_batch_number = form.apiBatchNumber,
            json_string = form.jsonString,
            id = form.id,
            form_id = form.formId,
            api_event = form.apiEvent
        )
      }
    }
  }

  override fun update(models: List<RemoteForm>) {
    return delegate.transaction {
      models.forEach { form ->
        delegate.update(
            project_id = form.projectId,
            api_user_id = form.apiUserId,
            api_batch_number = form.apiBatchNumber,
            json_string = form.jsonString,
            form_id = form.formId,
            api_event = form.apiEvent,
            id = form.id
        )
      }
    }
  }

  /**
   * Deletion uses ids only, so models are reduced to their id before the query runs.
   */
  override fun delete(models: List<RemoteForm>) = deleteById(models.map { it.id })

  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun deleteAll() = delegate.deleteAll()

  override fun findById(id: UUID): RemoteForm? =
      delegate.selectById(id).executeAsOneOrNull()?.let { RemoteFormsDbModelMapper.mapToModel(it) }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // A count of zero gives false; any positive count, such as 3 stored calls for the id, gives
    // true.
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  fun deleteAllIn(projectId: UUID) {
    return delegate.deleteByProjectId(projectId)
  }

  fun findTopPersistedApiCall(): RemoteForm? {
    // Returns null when the query yields no row; otherwise the row is mapped to a RemoteForm.
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteFormsDbModelMapper.mapToModel(it) }
  }

  /**
   * Uses the same count-to-boolean rule as the local-model check, but scoped to a project id.
   */
  fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
    return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
  }
}
