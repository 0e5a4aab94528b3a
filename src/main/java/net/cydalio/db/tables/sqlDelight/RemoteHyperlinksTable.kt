/*
 * Stores RemoteHyperlink records through the SQLDelight RemoteHyperlinksQueries behind the generic
 * Table contract. Each row holds the attachment, form, sheet and project ids together with the API
 * event, user, batch number and raw JSON. Batch writes run in one transaction per call, and reads
 * map rows to models with RemoteHyperlinksDbModelMapper. The count queries answer whether stored
 * API calls exist for a local model id or for a sheet id.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteHyperlinksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteHyperlink

class RemoteHyperlinksTable(private val delegate: RemoteHyperlinksQueries) : Table<RemoteHyperlink, UUID> {

  override val tableName = TableName.REMOTE_HYPERLINKS

  override fun insert(models: List<RemoteHyperlink>) {
    // A single transaction covers the whole list, so an exception from one insert rolls back the
    // hyperlinks inserted before it in the same call.
    return delegate.transaction {
      models.forEach { hyperlink ->
        try {
          delegate.insert(
              id = hyperlink.id,
              hyperlink_id = hyperlink.hyperlinkId,
              attachment_id = hyperlink.attachmentId,
              form_id = hyperlink.formId,
              sheet_id = hyperlink.sheetId,
              project_id = hyperlink.projectId,
              api_event = hyperlink.apiEvent,
              api_user_id = hyperlink.apiUserId,
              api_batch_number = hyperlink.apiBatchNumber,
              json_string = hyperlink.jsonString
          )
        } catch (exception: Throwable) {
          // The failing hyperlink is logged using its toString, then rethrown so the rollback
          // happens and the caller sees the original exception.
          val errorMessage = "RemoteHyperlinksTable#insert $hyperlink"
          Lumber.e(exception, errorMessage)
          throw exception
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteHyperlink>) {
    return delegate.transaction {
      // No logging happens here, so an exception leaves the transaction without any record from
      // this class.
      models.forEach { hyperlink ->
        delegate.insertOrReplace(
            id = hyperlink.id,
            hyperlink_id = hyperlink.hyperlinkId,
            attachment_id = hyperlink.attachmentId,
            form_id = hyperlink.formId,
            sheet_id = hyperlink.sheetId,
            project_id = hyperlink.projectId,
            api_event = hyperlink.apiEvent,
            api_user_id = hyperlink.apiUserId,
            api_batch_number = hyperlink.apiBatchNumber,
            json_string = hyperlink.jsonString
        )
      }
    }
  }

  override fun update(models: List<RemoteHyperlink>) {
    return delegate.transaction {
      models.forEach { hyperlink ->
        delegate.update(
            hyperlink_id = hyperlink.hyperlinkId,
            attachment_id = hyperlink.attachmentId,
            form_id = hyperlink.formId,
            sheet_id = hyperlink.sheetId,
            project_id = hyperlink.projectId,
            api_event = hyperlink.apiEvent,
            api_user_id = hyperlink.apiUserId,
            api_batch_number = hyperlink.apiBatchNumber,
            json_string = hyperlink.jsonString,
            id = hyperlink.id
        )
      }
    }
  }

  /**
   * Only the ids matter for deletion, so models are mapped to ids and deleteById is reused.
   */
  override fun delete(models: List<RemoteHyperlink>) = deleteById(models.map { it.id })

  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun deleteAll() = delegate.deleteAll()

  override fun findById(id: UUID): RemoteHyperlink? =
      delegate.selectById(id).executeAsOneOrNull()?.let { RemoteHyperlinksDbModelMapper.mapToModel(it) }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // The count is compared against zero: no matching rows gives false, and one or more gives
    // true.
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  fun arePersistedApiCallsAvailableForSheetWithId(id: UUID): Boolean {
    // This is the same zero-versus-positive count rule, applied to calls stored for a sheet id
    // rather than a local model id.
    return delegate.countPersistedApiCallsForSheetId(id).executeAsOne() > 0
  }

  fun deleteAllIn(projectId: UUID) {
    // Removes every stored hyperlink row for the given project id in one query.
    return delegate.deleteByProjectId(projectId)
  }

  fun findTopPersistedApiCall(): RemoteHyperlink? {
    // Returns null when the query yields no row; otherwise the row is converted to a
    // RemoteHyperlink.
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteHyperlinksDbModelMapper.mapToModel(it) }
  }
}
