/*
 * Stores and reads RemoteFillablePdfFormAttachment records through the
 * RemoteFormAttachmentsQueries delegate, and maps rows with
 * RemoteFillablePdfFormAttachmentsDbModelMapper. Insert, insertOrReplace and update each wrap
 * their whole list in one delegate transaction. Lookups return a mapped model or null. Two count
 * queries are turned into booleans: one checks for stored rows per local model, the other per
 * project. The delegate arguments are passed by name, so their order differs from the model's
 * field order without mixing up columns.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteFormAttachmentsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.mapToModel
import net.cydalio.db.tables.dbModelMappers.RemoteFillablePdfFormAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

class RemoteFillablePdfFormAttachmentsTable internal constructor(
  private val delegate: RemoteFormAttachmentsQueries
) : Table<RemoteFillablePdfFormAttachment, UUID> {

  /**
   * True when the count query reports one or more stored rows for this local model id; zero gives
   * false.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L
  }

    /**
     * Works like the per-model check, but the count is scoped to a project: a count of 3 gives
     * true and a count of 0 gives false.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
    return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0L
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Removes every row whose project id matches, through the delegate's deleteByProjectId.
   */
  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

    /**
     * Maps the single row that the top-API-call query returns, or gives null when that query finds
     * no row.
     */
    fun findTopPersistedApiCall(): RemoteFillablePdfFormAttachment? {
        return delegate.selectTopApiCall().executeAsOneOrNull()
            ?.let { RemoteFillablePdfFormAttachmentsDbModelMapper.mapToModel(it) }
    }

  /**
   * A getter with no backing field that always returns the same constant for this table.
   */
  override val tableName: TableName get() = TableName.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS

  /**
   * A missing id gives null, because executeAsOneOrNull returns null when the result is empty.
   */
  override fun findById(id: UUID): RemoteFillablePdfFormAttachment? {
    return delegate.selectById(id).executeAsOneOrNull()
        ?.let { RemoteFillablePdfFormAttachmentsDbModelMapper.mapToModel(it) }
  }

  /**
   * Reduces the models to their ids, so only the id of each model decides which rows are deleted.
   */
  override fun delete(models: List<RemoteFillablePdfFormAttachment>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  /**
   * One transaction covers the whole list; a row that throws is logged together with its model and
   * then rethrown, which aborts the transaction so earlier rows in this call are not kept.
   */
  override fun insert(models: List<RemoteFillablePdfFormAttachment>) {
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
              project_id = it.projectId,
              api_user_id = it.apiUserId,
              api_batch_number = it.apiBatchNumber,
              json_string = it.jsonString,
              id = it.id,
              full_file_to_be_uploaded_id = it.fullFileToBeUploadedId,
              fillable_pdf_form_attachment_id = it.fillablePdfFormAttachmentId,
              api_event = it.apiEvent
          )
        } catch (e: Throwable) {
          Lumber.e(e, "RemoteFillablePdfFormAttachmentsTable#insert $it")
          throw e
        }
      }
    }
  }

  /**
   * Uses the same transaction and argument mapping as insert, but without the log-and-rethrow; any
   * conflict on an existing row is handled by the delegate's statement.
   */
  override fun insertOrReplace(models: List<RemoteFillablePdfFormAttachment>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
            project_id = it.projectId,
            api_user_id = it.apiUserId,
            api_batch_number = it.apiBatchNumber,
            json_string = it.jsonString,
            id = it.id,
            full_file_to_be_uploaded_id = it.fullFileToBeUploadedId,
            fillable_pdf_form_attachment_id = it.fillablePdfFormAttachmentId,
            api_event = it.apiEvent
        )
      }
    }
  }

  /**
   * Each model's id selects the row, and its remaining fields replace the stored ones; the whole
   * list is updated in one transaction.
   */
  override fun update(models: List<RemoteFillablePdfFormAttachment>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
            project_id = it.projectId,
            api_user_id = it.apiUserId,
            api_batch_number = it.apiBatchNumber,
            json_string = it.jsonString,
            full_file_to_be_uploaded_id = it.fullFileToBeUploadedId,
            fillable_pdf_form_attachment_id = it.fillablePdfFormAttachmentId,
            api_event = it.apiEvent,
            id = it.id
        )
      }
    }
  }
}
