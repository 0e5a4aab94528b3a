/*
 * Stores and reads Bubble rows through the BubblesQueries delegate, and turns result rows into
 * models, FatBubble or PhotoLink.TaskLink values with BubblesDbModelMapper. Each batch write loops
 * over the list inside one delegate.transaction block. Reads run a query, collect one row or a
 * list, then map it. The only state held is the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.BubblesQueries
import net.cydalio.db.tables.dbModelMappers.BubblesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.PhotoLink

import org.joda.time.DateTime

class BubblesTable(private val delegate: BubblesQueries) : Table<Bubble, UUID> {

  override val tableName: TableName
    get() = TableName.BUBBLES

  /**
   * When a row fails, the bubble is logged and the same exception is rethrown, so it still leaves
   * the transaction block and reaches the caller. insertOrReplace and update do no such logging.
   */
  override fun insert(models: List<Bubble>) {
    delegate.transaction {
      for (bubble in models) {
        try {
          delegate.insert(
            bubble.id,
            bubble.content,
            bubble.kind,
            bubble.thumbUrl,
            bubble.fullFileUrl,
            bubble.flattenedFileUrl,
            bubble.latitude,
            bubble.longitude,
            bubble.projectId,
            bubble.taskId,
            bubble.userId,
            bubble.attachmentId,
            bubble.createdAt,
            bubble.updatedAt,
            bubble.deviceCreatedAt,
            bubble.deviceUpdatedAt,
            bubble.deletedAt
          )
        } catch (e: Throwable) {
          Lumber.logger.e(e, "BubblesTable#insert $bubble")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<Bubble>) {
    delegate.transaction {
      for (bubble in models) {
        delegate.insertOrReplace(
          bubble.id,
          bubble.content,
          bubble.kind,
          bubble.thumbUrl,
          bubble.fullFileUrl,
          bubble.flattenedFileUrl,
          bubble.latitude,
          bubble.longitude,
          bubble.projectId,
          bubble.taskId,
          bubble.userId,
          bubble.attachmentId,
          bubble.createdAt,
          bubble.updatedAt,
          bubble.deviceCreatedAt,
          bubble.deviceUpdatedAt,
          bubble.deletedAt
        )
      }
    }
  }

  override fun update(models: List<Bubble>) {
    delegate.transaction {
      for (bubble in models) {
        // The sixteen column values come first and id comes last, unlike insert, where id comes
        // first. Arguments are matched by position, so any reordering here must match the
        // delegate's parameter order.
        delegate.update(
          bubble.content,
          bubble.kind,
          bubble.thumbUrl,
          bubble.fullFileUrl,
          bubble.flattenedFileUrl,
          bubble.latitude,
          bubble.longitude,
          bubble.projectId,
          bubble.taskId,
          bubble.userId,
          bubble.attachmentId,
          bubble.createdAt,
          bubble.updatedAt,
          bubble.deviceCreatedAt,
          bubble.deviceUpdatedAt,
          bubble.deletedAt,
          bubble.id
        )
      }
    }
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Only each model's id is used; the other fields play no part in the delete.
   */
  override fun delete(models: List<Bubble>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  /**
   * executeAsOneOrNull gives null when no row matches, and the mapper runs only on a found row.
   */
  override fun findById(id: UUID): Bubble? =
    delegate.selectById(id).executeAsOneOrNull()?.let { BubblesDbModelMapper.mapToModel(it) }

  fun selectActiveBubble(bubbleId: UUID): Bubble? =
    delegate.selectActiveBubble(bubbleId).executeAsOneOrNull()?.let { BubblesDbModelMapper.mapToModel(it) }

  fun selectActiveFatBubblesForTask(taskId: UUID): List<FatBubble> =
    delegate.selectActiveFatBubblesForTask(taskId)
      .executeAsList()
      .map { BubblesDbModelMapper.mapToFatBubble(it) }

  fun selectActiveMediaBubblesForTask(taskId: UUID): List<Bubble> {
    // The media kinds listed in the companion object are passed as a filter, so other kinds are
    // not returned.
    return BubblesDbModelMapper.mapToModels(
      delegate.selectActiveMediaBubblesForTask(taskId, MEDIA_BUBBLE_KINDS)
        .executeAsList()
    )
  }

  /**
   * executeAsOne expects the exists query to yield exactly one row.
   */
  fun selectIsActiveBubblePresent(fullFileUrl: String): Boolean =
    delegate.selectExistsActiveBubble(fullFileUrl).executeAsOne()

  fun deleteAllBubblesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * The Boolean flag is sent as 1L or 0L, and the threshold, flag and userId go in a different
   * order from this method's parameters. distinctBy keeps the first row for each id: rows with ids
   * A, A, B give two links, A then B.
   */
  fun selectFieldsForPhotoLinkToTaskByAttachmentId(
    attachmentId: UUID,
    userId: Long,
    isFollower: Boolean,
    verifiedAtThreshold: DateTime
  ): List<PhotoLink.TaskLink> =
    delegate.selectFieldsForPhotoLinkToTaskByAttachmentId(
      attachmentId,
      verifiedAtThreshold,
      if (isFollower) 1L else 0L,
      userId
    )
      .executeAsList()
      .distinctBy { it.id }
      .map { BubblesDbModelMapper.mapToTaskPhotoLink(it) }

  /**
   * Works the same way as the attachment lookup, but selects by bubble id.
   */
  fun selectFieldsForPhotoLinkToTaskById(
    bubbleId: UUID,
    userId: Long,
    isFollower: Boolean,
    verifiedAtThreshold: DateTime
  ): List<PhotoLink.TaskLink> =
    delegate.selectFieldsForPhotoLinkToTaskById(
      bubbleId,
      verifiedAtThreshold,
      if (isFollower) 1L else 0L,
      userId
    )
      .executeAsList()
      .distinctBy { it.id }
      .map { BubblesDbModelMapper.mapToTaskPhotoLink(it) }

  companion object {
    /**
     * These five kinds are the ones counted as media bubbles.
     */
    private val MEDIA_BUBBLE_KINDS =
      listOf(
        Bubble.Kind.PHOTO,
        Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
        Bubble.Kind.PHOTO_SPHERE,
        Bubble.Kind.DRAWING_WITH_ANNOTATIONS,
        Bubble.Kind.VIDEO
      )
  }
}
