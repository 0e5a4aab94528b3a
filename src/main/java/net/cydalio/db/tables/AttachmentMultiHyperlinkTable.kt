/*
 * Reads and writes rows that link attachments to multi-hyperlinks, using the generated query
 * object held in the delegate. Each row read is turned into a model, or into a detailed or
 * plan-link view, by the mapper object. Every batch write runs all of its rows inside one delegate
 * transaction. Deletes by model reduce the models to their ids and go through id-based removal.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.AttachmentMultiHyperlinkQueries
import net.cydalio.db.tables.dbModelMappers.AttachmentMultiHyperlinkDbModelMapper
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

class AttachmentMultiHyperlinkTable(
    private val delegate: AttachmentMultiHyperlinkQueries
) : Table<AttachmentMultiHyperlink, UUID> {

  override fun deleteAll() {
    delegate.deleteAll()
  }

  fun deleteAllAttachmentsMultiHyperlinksIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * With SQLDelight's executeAsOneOrNull, an unmatched id yields null rather than an exception,
   * and the mapper is skipped in that case.
   */
  override fun findById(id: UUID): AttachmentMultiHyperlink? =
      delegate.selectById(id)
          .executeAsOneOrNull()
          ?.let { AttachmentMultiHyperlinkDbModelMapper.mapToModel(it) }

  /**
   * The whole result list is handed to the mapper's list form at once, so an empty query result
   * maps to an empty list.
   */
  fun findActiveItemsByMultiHyperlinkId(multiHyperlinkId: UUID): List<AttachmentMultiHyperlink> {
    return delegate
        .selectActiveItemsByMultiHyperlinkId(multiHyperlinkId)
        .executeAsList()
        .run { AttachmentMultiHyperlinkDbModelMapper.mapToModels(this) }
  }

  /**
   * The parameters are taken as multi-hyperlink id then attachment id, but they are passed to the
   * query in the reverse order, so callers must follow this method's order.
   */
  fun findActiveItemByAttachmentIdAndMultiHyperlinkId(
      multiHyperlinkId: UUID, attachmentId: UUID
  ): AttachmentMultiHyperlink? =
      delegate.selectActiveItemByAttachmentIdInMultiHyperlinkId(
          attachmentId, multiHyperlinkId
      ).executeAsOneOrNull()?.let { AttachmentMultiHyperlinkDbModelMapper.mapToModel(it) }

  /**
   * Each row is mapped inside the mapper's scope because mapToDetailedAMH is called as an
   * extension on the row.
   */
  fun findActiveItemsWithDetailsForMultiHyperlinkId(
      multiHyperlinkId: UUID
  ): List<DetailedAttachmentMultiHyperlink> =
      delegate.selectActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId)
          .executeAsList()
          .run { map { AttachmentMultiHyperlinkDbModelMapper.run { it.mapToDetailedAMH() } } }

  /**
   * Each row is mapped with the mapper's mapToPlanPhotoLink extension, giving one plan link per
   * row.
   */
  fun selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(
    attachmentId: UUID
  ): List<PhotoLink.PlanLink> =
    delegate.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachmentId)
      .executeAsList()
      .run { map { AttachmentMultiHyperlinkDbModelMapper.run { it.mapToPlanPhotoLink() } } }

  override val tableName get() = TableName.ATTACHMENTS_MULTI_HYPERLINKS

  /**
   * Wrapping the loop in a transaction means an exception on any row rolls back the rows already
   * written in this batch.
   */
  override fun insert(models: List<AttachmentMultiHyperlink>) {
    delegate.transaction {
      models.forEach {
        delegate.insert(
            id = it.id,
            project_id = it.projectId,
            attachment_id = it.attachmentId,
            multi_hyperlink_id = it.multiHyperlinkId,
            flattened_file_url = it.flattenedFileUrl,
            thumb_url = it.thumbUrl,
            created_at = it.createdAt,
            updated_at = it.updatedAt,
            device_created_at = it.deviceCreatedAt,
            device_updated_at = it.deviceUpdatedAt,
            deleted_at = it.deletedAt)
      }
    }
  }

  /**
   * Uses the same column mapping as insert, with insertOrReplace called for each row.
   */
  override fun insertOrReplace(models: List<AttachmentMultiHyperlink>) {
    delegate.transaction {
      models.forEach {
        delegate.insertOrReplace(
            id = it.id,
            project_id = it.projectId,
            attachment_id = it.attachmentId,
            multi_hyperlink_id = it.multiHyperlinkId,
            flattened_file_url = it.flattenedFileUrl,
            thumb_url = it.thumbUrl,
            created_at = it.createdAt,
            updated_at = it.updatedAt,
            device_created_at = it.deviceCreatedAt,
            device_updated_at = it.deviceUpdatedAt,
            deleted_at = it.deletedAt)
      }
    }
  }

  /**
   * Every stored column is written from the model, with id supplied as the last named argument.
   */
  override fun update(models: List<AttachmentMultiHyperlink>) {
    delegate.transaction {
      models.forEach {
        delegate.update(
            project_id = it.projectId,
            attachment_id = it.attachmentId,
            multi_hyperlink_id = it.multiHyperlinkId,
            flattened_file_url = it.flattenedFileUrl,
            thumb_url = it.thumbUrl,
            created_at = it.createdAt,
            updated_at = it.updatedAt,
            device_created_at = it.deviceCreatedAt,
            device_updated_at = it.deviceUpdatedAt,
            deleted_at = it.deletedAt,
            id = it.id)
      }
    }
  }

  /**
   * Only each model's id is used, so any other field values in the models have no effect here.
   */
  override fun delete(models: List<AttachmentMultiHyperlink>) {
    deleteById(models.map { it.id })
  }

  /**
   * All ids go to the query in a single deleteByIds call, with no transaction of its own.
   */
  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }
}
