/*
 * Stores and reads project form-attachment rows by passing each FillablePdfFormAttachment's fields
 * to the generated FillablePdfFormAttachmentsQueries delegate. Single-row reads are mapped back
 * through FillablePdfFormAttachmentsDbModelMapper. The add-on queries return either a Boolean or
 * raw URL strings, which the delegate produces without that mapper. insert, insertOrReplace and
 * update each wrap a whole list in one delegate transaction.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FillablePdfFormAttachmentsQueries
import net.cydalio.db.tables.dbModelMappers.FillablePdfFormAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FillablePdfFormAttachment

class FillablePdfFormAttachmentsTable(
  private val delegate: FillablePdfFormAttachmentsQueries
) : Table<FillablePdfFormAttachment, UUID> {

  override val tableName: TableName
    get() = TableName.FILLABLE_PDF_FORM_ATTACHMENTS

  /**
   * Inserts each model inside the shared transaction. If any row fails, the model is logged and
   * the throwable is rethrown, which ends the loop, so the remaining models are not inserted by
   * this call.
   */
  override fun insert(models: List<FillablePdfFormAttachment>) = delegate.transaction {
    models.forEach { model ->
      try {
        delegate.insert(
            model.id,
            model.creatorUserId,
            model.lastEditorUserId,
            model.projectId,
            model.resolvedConflict,
            model.createdAt,
            model.updatedAt,
            model.deviceCreatedAt,
            model.deviceUpdatedAt,
            model.deletedAt,
            model.name,
            model.fileSize,
            model.fileUrl)
      } catch (t: Throwable) {
        Lumber.e(t, "FillablePdfFormAttachmentsTable#insert $model")
        throw t
      }
    }
  }

  /**
   * Takes the same thirteen arguments in the same order as insert, but without the log-and-rethrow
   * wrapper.
   */
  override fun insertOrReplace(models: List<FillablePdfFormAttachment>) = delegate.transaction {
    models.forEach { model ->
      delegate.insertOrReplace(
          model.id,
          model.creatorUserId,
          model.lastEditorUserId,
          model.projectId,
          model.resolvedConflict,
          model.createdAt,
          model.updatedAt,
          model.deviceCreatedAt,
          model.deviceUpdatedAt,
          model.deletedAt,
          model.name,
          model.fileSize,
          model.fileUrl)
    }
  }

  /**
   * Every column except id is rewritten, including createdAt and deletedAt. The id is passed last
   * to pick the row.
   */
  override fun update(models: List<FillablePdfFormAttachment>) = delegate.transaction {
    models.forEach { model ->
      delegate.update(
          model.creatorUserId,
          model.lastEditorUserId,
          model.projectId,
          model.resolvedConflict,
          model.createdAt,
          model.updatedAt,
          model.deviceCreatedAt,
          model.deviceUpdatedAt,
          model.deletedAt,
          model.name,
          model.fileSize,
          model.fileUrl,
          model.id)
    }
  }

  override fun deleteAll() = delegate.deleteAll()

  /**
   * Removes only the rows whose projectId matches, unlike deleteAll, which clears the table.
   */
  fun deleteAllFormAttachmentsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

  override fun delete(models: List<FillablePdfFormAttachment>) = models
      .map { it.id }
      .run(::deleteById)

  /**
   * Passes the id list straight to the delegate's deleteByIds query.
   */
  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun findById(id: UUID): FillablePdfFormAttachment? = delegate
      .selectById(id)
      .executeAsOneOrNull()
      ?.run(FillablePdfFormAttachmentsDbModelMapper::mapToModel)

  /**
   * Gets the query's single Boolean result through executeAsOne. The URL is matched as given, so
   * callers must pass the same full URL form that fileUrl holds.
   */
  fun selectIsActiveFormAttachmentPresentBy(fullFileUrl: String): Boolean = delegate
      .selectExistsActiveFormAttachmentForUrl(fullFileUrl)
      .executeAsOne()

  /**
   * Returns the URL strings exactly as the query yields them, without mapping them into models.
   */
  fun selectStaleFormAttachmentUrls(): List<String> = delegate.selectStaleFormAttachmentUrls().executeAsList()
}
