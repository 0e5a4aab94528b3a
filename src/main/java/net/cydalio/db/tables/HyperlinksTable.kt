/*
 * Adapts the generated hyperlink queries to the generic Table interface. It spreads each Hyperlink
 * model into the column arguments those queries take, and maps returned rows back through
 * HyperlinksDbModelMapper. Each batch write (insert, insertOrReplace, update) runs its whole list
 * inside one delegate transaction. The selectActive* readers return typed attachment, floorplan or
 * form link views, either one link by id or every link on a sheet. The delegate is the only state
 * the class holds.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.HyperlinksQueries
import net.cydalio.db.tables.dbModelMappers.HyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Hyperlink
import net.cydalio.models.lib.HyperlinkInfo

class HyperlinksTable(
  private val delegate: HyperlinksQueries
) : Table<Hyperlink, UUID> {
  /**
   * Not part of Table: it deletes by project id instead of by a list of row ids.
   */
  fun deleteAllHyperlinksIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun delete(models: List<Hyperlink>) {
    // Only the ids of the passed models are used; an empty list passes an empty id list straight
    // to deleteByIds.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun findById(id: UUID): Hyperlink? {
    // executeAsOneOrNull yields null when no row matches, so a missing id returns null without
    // calling the mapper.
    val dbHyperlink = delegate.selectById(id).executeAsOneOrNull()
    return dbHyperlink?.let(HyperlinksDbModelMapper::mapToModel)
  }

  override fun insert(models: List<Hyperlink>) {
    // The loop runs inside one transaction, so all rows share one commit, and the rethrow below
    // makes a failed row abort the batch.
    delegate.transaction {
      for (hyperlink in models) {
        try {
          // Uses the delegate's plain insert, unlike insertOrReplace, and wraps each row in a
          // catch so the failing Hyperlink is logged before the exception leaves the transaction.
          delegate.insert(
            projectId = hyperlink.projectId,
            creatorUserId = hyperlink.creatorUserId,
            lastEditorUserId = hyperlink.lastEditorUserId,
            createdAt = hyperlink.createdAt,
            updatedAt = hyperlink.updatedAt,
            deviceCreatedAt = hyperlink.deviceCreatedAt,
            deviceUpdatedAt = hyperlink.deviceUpdatedAt,
            deletedAt = hyperlink.deletedAt,
            id = hyperlink.id,
            description = hyperlink.description,
            positionX = hyperlink.positionX,
            positionY = hyperlink.positionY,
            sheetId = hyperlink.sheetId,
            floorplanId = hyperlink.floorplanId,
            attachmentId = hyperlink.attachmentId,
            formId = hyperlink.formId
          )
        } catch (e: Throwable) {
          // Log the failing row, then rethrow so the transaction is rolled back
          Lumber.e(e, "HyperlinksTable#insert $hyperlink")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<Hyperlink>) {
    // Same single-transaction batching as insert, but a failing row propagates without the per-row
    // log entry that insert writes.
    delegate.transaction {
      for (hyperlink in models) {
        delegate.insertOrReplace(
          projectId = hyperlink.projectId,
          creatorUserId = hyperlink.creatorUserId,
          lastEditorUserId = hyperlink.lastEditorUserId,
          createdAt = hyperlink.createdAt,
          updatedAt = hyperlink.updatedAt,
          deviceCreatedAt = hyperlink.deviceCreatedAt,
          deviceUpdatedAt = hyperlink.deviceUpdatedAt,
          deletedAt = hyperlink.deletedAt,
          id = hyperlink.id,
          description = hyperlink.description,
          positionX = hyperlink.positionX,
          positionY = hyperlink.positionY,
          sheetId = hyperlink.sheetId,
          floorplanId = hyperlink.floorplanId,
          attachmentId = hyperlink.attachmentId,
          formId = hyperlink.formId
        )
      }
    }
  }

  override fun update(models: List<Hyperlink>) {
    // Batched like insertOrReplace, with no per-row logging; each model is sent to the delegate's
    // update with every column from the model.
    delegate.transaction {
      for (hyperlink in models) {
        delegate.update(
          projectId = hyperlink.projectId,
          creatorUserId = hyperlink.creatorUserId,
          lastEditorUserId = hyperlink.lastEditorUserId,
          createdAt = hyperlink.createdAt,
          updatedAt = hyperlink.updatedAt,
          deviceCreatedAt = hyperlink.deviceCreatedAt,
          deviceUpdatedAt = hyperlink.deviceUpdatedAt,
          deletedAt = hyperlink.deletedAt,
          description = hyperlink.description,
          positionX = hyperlink.positionX,
          positionY = hyperlink.positionY,
          sheetId = hyperlink.sheetId,
          floorplanId = hyperlink.floorplanId,
          attachmentId = hyperlink.attachmentId,
          formId = hyperlink.formId,
          id = hyperlink.id
        )
      }
    }
  }

  fun selectActiveAttachmentHyperlink(
    hyperlinkId: UUID
  ): net.cydalio.models.lib.Hyperlink.Attachment? {
    // The active filter lives in the delegate query; here a missing row just becomes null.
    val dbHyperLink = delegate.selectActiveAttachmentHyperlink(hyperlinkId).executeAsOneOrNull()
    return dbHyperLink?.let(HyperlinksDbModelMapper::mapToAttachmentHyperlink)
  }

  /**
   * Maps every row the query returns for the sheet; a sheet with no matching links gives an empty
   * list.
   */
  fun selectActiveAttachmentHyperlinks(sheetId: UUID): List<HyperlinkInfo.Attachment> {
    return delegate.selectActiveAttachmentHyperlinks(sheetId)
      .executeAsList()
      .map { HyperlinksDbModelMapper.mapToAttachmentHyperlinkInfo(it) }
  }

  fun selectActiveFloorplanHyperlink(
    hyperlinkId: UUID
  ): net.cydalio.models.lib.Hyperlink.Floorplan? {
    // Same lookup pattern as the attachment variant, mapped to a Floorplan link.
    val dbHyperlink = delegate.selectActiveFloorplanHyperlink(hyperlinkId).executeAsOneOrNull()
    return dbHyperlink?.let(HyperlinksDbModelMapper::mapToFloorplanHyperlink)
  }

  fun selectActiveFloorplanHyperlinks(sheetId: UUID): List<HyperlinkInfo.Floorplan> {
    // Same per-sheet listing as the attachment variant, mapped to Floorplan infos.
    return delegate.selectActiveFloorplanHyperlinks(sheetId)
      .executeAsList()
      .map { HyperlinksDbModelMapper.mapToFloorplanHyperlinkInfo(it) }
  }

  fun selectActiveFormHyperlink(
    hyperlinkId: UUID
  ): net.cydalio.models.lib.Hyperlink.Form? {
    // Same null-safe lookup as the two variants above, written as one chained expression.
    return delegate.selectActiveFormHyperlink(hyperlinkId)
      .executeAsOneOrNull()
      ?.let(HyperlinksDbModelMapper::mapToFormHyperlink)
  }

  fun selectActiveFormHyperlinks(sheetId: UUID): List<HyperlinkInfo.Form> {
    return delegate.selectActiveFormHyperlinks(sheetId)
      .executeAsList()
      .map { HyperlinksDbModelMapper.mapToFormHyperlinkInfo(it) }
  }

  /**
   * Clears the whole table, whereas deleteAllHyperlinksIn is limited to one project.
   */
  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Identifies this table to callers that work through the Table interface.
   */
  override val tableName: TableName
    get() = TableName.HYPERLINKS
}
