/*
 * Wraps the generated RfiAttachmentMarkupsQueries so that RfiAttachmentMarkup rows can be read and
 * written through the Table contract. Reads run a query, collect the rows with executeAsList,
 * executeAsOne or executeAsOneOrNull, and turn them into models with
 * RfiAttachmentMarkupsDbModelMapper. The read by attachment goes one step further and converts
 * each model into a MarkupEntity. The list writes copy every model field into a named query
 * parameter and run the whole batch inside one delegate transaction, so a row that fails rolls
 * back the batch. Bulk deletes reduce the models to their ids and remove them in one query.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.RfiAttachmentMarkupsQueries
import net.cydalio.db.tables.dbModelMappers.RfiAttachmentMarkupsDbModelMapper
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

class RfiAttachmentMarkupsTable(private val delegate: RfiAttachmentMarkupsQueries) : Table<RfiAttachmentMarkup, UUID> {
  override val tableName: TableName
    get() = TableName.RFI_ATTACHMENT_MARKUPS

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * There are two mapping passes: the rows become RfiAttachmentMarkup models first, then each
   * model is converted with the mapper's mapToMarkupEntity extension, which run brings into scope.
   * If the query returns no rows, the result is an empty list.
   */
  fun selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfiAttachmentId: UUID): List<MarkupEntity> {
    return RfiAttachmentMarkupsDbModelMapper.mapToModels(
      delegate.selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfiAttachmentId).executeAsList()
    ).map {
      RfiAttachmentMarkupsDbModelMapper.run { it.mapToMarkupEntity() }
    }
  }

  override fun findById(id: UUID): RfiAttachmentMarkup? {
    // Returns null when no row has this id; otherwise the single row is mapped, and
    // executeAsOneOrNull throws if the query yields more than one row.
    return delegate.selectById(id).executeAsOneOrNull()?.let {
      RfiAttachmentMarkupsDbModelMapper.mapToModel(
        it
      )
    }
  }

  /**
   * The single-model writes below forward to the Table defaults and add no behaviour of their own.
   */
  override fun insert(model: RfiAttachmentMarkup) {
    super.insert(model)
  }

  override fun insertOrReplace(model: RfiAttachmentMarkup) {
    super.insertOrReplace(model)
  }

  override fun update(model: RfiAttachmentMarkup) {
    super.update(model)
  }

  override fun delete(model: RfiAttachmentMarkup) {
    super.delete(model)
  }

  override fun deleteById(uuid: UUID) {
    super.deleteById(uuid)
  }

  fun checkIfMarkupsExistFor(rfiAttachmentId: UUID): Boolean {
    // executeAsOne expects the count query to return exactly one row; a count of 3 gives true, and
    // 0 gives false.
    return delegate.countMarkupsByRfiAttachmentId(rfiAttachmentId).executeAsOne() > 0
  }

  /**
   * This delete is limited to one project, unlike deleteAll, which clears the whole table.
   */
  fun deleteRfiAttachmentMarkupsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * Every row is inserted in one transaction, so if one insert throws, none of the batch is kept;
   * an empty list writes nothing.
   */
  override fun insert(models: List<RfiAttachmentMarkup>) {
    delegate.transaction {
      models.forEach { markup ->
        delegate.insert(
          id = markup.id,
          project_id = markup.projectId,
          rfi_attachment_id = markup.rfiAttachmentId,
          creator_user_id = markup.creatorUserId,
          last_editor_user_id = markup.lastEditorUserId,
          geo_data = markup.geoData,
          device_created_at = markup.deviceCreatedAt,
          device_updated_at = markup.deviceUpdatedAt,
          created_at = markup.createdAt,
          updated_at = markup.updatedAt,
          deleted_at = markup.deletedAt
        )
      }
    }
  }

  /**
   * This uses the same all-or-nothing transaction as the batch insert, with each model's id and
   * column values handed to the delegate's update query.
   */
  override fun update(models: List<RfiAttachmentMarkup>) {
    delegate.transaction {
      models.forEach { markup ->
        delegate.update(
          project_id = markup.projectId,
          rfi_attachment_id = markup.rfiAttachmentId,
          creator_user_id = markup.creatorUserId,
          last_editor_user_id = markup.lastEditorUserId,
          geo_data = markup.geoData,
          device_created_at = markup.deviceCreatedAt,
          device_updated_at = markup.deviceUpdatedAt,
          created_at = markup.createdAt,
          updated_at = markup.updatedAt,
          deleted_at = markup.deletedAt,
          id = markup.id,
        )
      }
    }
  }

  /**
   * This is the same transactional batch as insert, but it goes through the delegate's
   * insertOrReplace query, and the field mapping is identical.
   */
  override fun insertOrReplace(models: List<RfiAttachmentMarkup>) {
    delegate.transaction {
      models.forEach { markup ->
        delegate.insertOrReplace(
          id = markup.id,
          project_id = markup.projectId,
          rfi_attachment_id = markup.rfiAttachmentId,
          creator_user_id = markup.creatorUserId,
          last_editor_user_id = markup.lastEditorUserId,
          geo_data = markup.geoData,
          device_created_at = markup.deviceCreatedAt,
          device_updated_at = markup.deviceUpdatedAt,
          created_at = markup.createdAt,
          updated_at = markup.updatedAt,
          deleted_at = markup.deletedAt
        )
      }
    }
  }

  /**
   * Deletion needs only the ids, so every other field of the passed models is ignored.
   */
  override fun delete(models: List<RfiAttachmentMarkup>) {
    deleteById(models.map { it.id })
  }

  /**
   * One query handles the whole id list rather than a loop, so no explicit transaction is wrapped
   * around it.
   */
  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }
}
