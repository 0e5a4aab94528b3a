/*
 * Gives code in the same module read and write access to RFI attachment rows by wrapping the
 * generated RfiAttachmentsQueries. Read methods execute a query and convert the rows through
 * RfiAttachmentsDbModelMapper into RfiAttachment models, or into PhotoLink.RfiLink values for
 * photo links. The existence check returns the query's Boolean directly. The list writes copy each
 * model's nineteen fields into named query parameters and run the whole batch in a single delegate
 * transaction. Only the batch insert logs a failing row with Lumber; it then rethrows, so the
 * transaction still aborts and the caller still sees the error.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.RfiAttachmentsQueries
import net.cydalio.db.tables.dbModelMappers.RfiAttachmentsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.PhotoLink

internal class RfiAttachmentsTable(private val delegate: RfiAttachmentsQueries) : Table<RfiAttachment> {
  override val tableName: TableName
    get() = TableName.RFI_ATTACHMENTS

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * This clears the attachments of one project only, whereas deleteAll above clears every project.
   */
  fun deleteAllRfiAttachmentsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * The query filters by both the RFI and the attachment id; named arguments keep the two UUIDs,
   * which share a type, from being swapped.
   */
  fun selectActiveMediaRfiAttachmentsIn(rfiId: UUID, attachmentId: UUID): List<RfiAttachment> {
    return RfiAttachmentsDbModelMapper.mapToModels(
      delegate.selectActiveMediaRfiAttachmentsIn(
        attachmentId = attachmentId,
        rfiId = rfiId
      ).executeAsList()
    )
  }

  /**
   * Returns null when the query finds no row, and more than one row makes executeAsOneOrNull
   * throw.
   */
  fun selectActiveRfiAttachment(rfiAttachmentId: UUID): RfiAttachment? {
    return delegate.selectActiveRfiAttachment(rfiAttachmentId).executeAsOneOrNull()?.let { RfiAttachmentsDbModelMapper.mapToModel(dbModel = it) }
  }

  fun selectActiveRfiAttachmentsIn(rfiId: UUID): List<RfiAttachment> {
    return RfiAttachmentsDbModelMapper.mapToModels(
      delegate.selectActiveRfiAttachmentsIn(rfiId)
        .executeAsList()
    )
  }

  /**
   * These rows come from a query that produces link components rather than attachment models, so
   * each one goes straight to mapToRfiPhotoLink instead of mapToModels; if there are no rows, the
   * result is an empty list.
   */
  fun selectComponentsForPhotoLinkToRfiByAttachmentId(attachmentId: UUID): List<PhotoLink.RfiLink> {
    return delegate
      .selectComponentsForPhotoLinkToRfiByAttachmentId(attachmentId)
      .executeAsList()
      .map {
        RfiAttachmentsDbModelMapper.mapToRfiPhotoLink(
          dbModel = it
        )
      }
  }

  /**
   * Matches by full file URL rather than by id; the query itself yields the Boolean, and
   * executeAsOne requires exactly one result row.
   */
  fun selectIsActiveRfiAttachmentPresent(fullFileUrl: String): Boolean {
    return delegate
      .selectExistsActiveRfiAttachment(fullFileUrl)
      .executeAsOne()
  }

  /**
   * Looks up by id through selectById rather than the active query used by
   * selectActiveRfiAttachment, returning null when the row is missing.
   */
  override fun findById(id: UUID): RfiAttachment? {
    return delegate.selectById(id).executeAsOneOrNull()
      ?.let {
        RfiAttachmentsDbModelMapper.mapToModel(
          dbModel = it
        )
      }
  }

  /**
   * The single-model writes below defer to the Table defaults unchanged.
   */
  override fun insert(model: RfiAttachment) {
    super.insert(model)
  }

  override fun insertOrReplace(model: RfiAttachment) {
    super.insertOrReplace(model)
  }

  override fun update(model: RfiAttachment) {
    super.update(model)
  }

  override fun delete(model: RfiAttachment) {
    super.delete(model)
  }

  override fun deleteById(uuid: UUID) {
    super.deleteById(uuid)
  }

  /**
   * All rows share one transaction, so a throw from any insert leaves none of the batch stored.
   */
  override fun insert(models: List<RfiAttachment>) {
    delegate.transaction {
      models.forEach { rfiAttachments ->
        try {
          delegate.insert(
            id = rfiAttachments.id,
            rfi_id = rfiAttachments.rfiId,
            name = rfiAttachments.name,
            kind = rfiAttachments.kind,
            original_url = rfiAttachments.originalUrl,
            file_url = rfiAttachments.fileUrl,
            thumb_url = rfiAttachments.thumbUrl,
            file_size = rfiAttachments.fileSize,
            creator_user_id = rfiAttachments.creatorUserId,
            last_editor_user_id = rfiAttachments.lastEditorUserId,
            device_created_at = rfiAttachments.deviceCreatedAt,
            device_updated_at = rfiAttachments.deviceUpdatedAt,
            deleted_at = rfiAttachments.deletedAt,
            created_at = rfiAttachments.createdAt,
            updated_at = rfiAttachments.updatedAt,
            project_id = rfiAttachments.projectId,
            fw_object_id = rfiAttachments.fwObjectId,
            attached_to = rfiAttachments.attachedTo,
            attachment_id = rfiAttachments.attachmentId
          )
        } catch (throwable: Throwable) {
          // The whole model is interpolated into the message through its toString, so the log
          // identifies which row failed.
          Lumber.e(throwable, "RfiAttachmentsTable#insert $rfiAttachments")
          // Rethrowing lets the transaction roll back; swallowing the error here would commit the
          // rows before and after the bad one.
          throw throwable
        }
      }
    }
  }

  /**
   * There is no try/catch here, so a failing update aborts the transaction without writing a log
   * line.
   */
  override fun update(models: List<RfiAttachment>) {
    delegate.transaction {
      models.forEach { rfiAttachments ->
        delegate.update(
          rfi_id = rfiAttachments.rfiId,
          name = rfiAttachments.name,
          kind = rfiAttachments.kind,
          original_url = rfiAttachments.originalUrl,
          file_url = rfiAttachments.fileUrl,
          thumb_url = rfiAttachments.thumbUrl,
          file_size = rfiAttachments.fileSize,
          creator_user_id = rfiAttachments.creatorUserId,
          last_editor_user_id = rfiAttachments.lastEditorUserId,
          device_created_at = rfiAttachments.deviceCreatedAt,
          device_updated_at = rfiAttachments.deviceUpdatedAt,
          deleted_at = rfiAttachments.deletedAt,
          created_at = rfiAttachments.createdAt,
          updated_at = rfiAttachments.updatedAt,
          project_id = rfiAttachments.projectId,
          fw_object_id = rfiAttachments.fwObjectId,
          attached_to = rfiAttachments.attachedTo,
          attachment_id = rfiAttachments.attachmentId,
          id = rfiAttachments.id
        )
      }
    }
  }

  /**
   * This uses the same field mapping and transaction as the batch insert, but goes through
   * insertOrReplace and does no logging.
   */
  override fun insertOrReplace(models: List<RfiAttachment>) {
    delegate.transaction {
      models.forEach { rfiAttachments ->
        delegate.insertOrReplace(
          id = rfiAttachments.id,
          rfi_id = rfiAttachments.rfiId,
          name = rfiAttachments.name,
          kind = rfiAttachments.kind,
          original_url = rfiAttachments.originalUrl,
          file_url = rfiAttachments.fileUrl,
          thumb_url = rfiAttachments.thumbUrl,
          file_size = rfiAttachments.fileSize,
          creator_user_id = rfiAttachments.creatorUserId,
          last_editor_user_id = rfiAttachments.lastEditorUserId,
          device_created_at = rfiAttachments.deviceCreatedAt,
          device_updated_at = rfiAttachments.deviceUpdatedAt,
          deleted_at = rfiAttachments.deletedAt,
          created_at = rfiAttachments.createdAt,
          updated_at = rfiAttachments.updatedAt,
          project_id = rfiAttachments.projectId,
          fw_object_id = rfiAttachments.fwObjectId,
          attached_to = rfiAttachments.attachedTo,
          attachment_id = rfiAttachments.attachmentId
        )
      }
    }
  }

  /**
   * Deletion needs only the ids, so the models are reduced to them and passed to the list form of
   * deleteById.
   */
  override fun delete(models: List<RfiAttachment>) {
    deleteById(models.map { it.id })
  }

  /**
   * A single deleteByIds query removes every listed id, and an empty list is still passed to the
   * delegate.
   */
  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }
}
