/*
 * Persists Bubble models through the BubblesQueries delegate and turns query rows into Bubble,
 * FatBubble and PhotoLink.TaskLink values with the bubbles db model mappers. The insert,
 * insertOrReplace and update batches each run in one delegate transaction, and insert logs and
 * rethrows the first failing bubble so the batch does not commit. The read methods pass their
 * filters straight to named queries. Boolean filters become 1L or 0L, and the media-by-task query
 * uses the fixed MEDIA_BUBBLE_KINDS list. Some reads drop duplicate rows by bubble id before
 * mapping.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.BubblesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.BubblesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Bubble
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.FatBubble
import org.joda.time.DateTime
import java.util.UUID

/**
 * Rows are keyed by the bubble's UUID, which is the id type taken by findById and deleteById.
 */
class BubblesTable(private val delegate: BubblesQueries): Table<Bubble, UUID> {
    override val tableName: TableName get() {
        return TableName.BUBBLES
    }

    override fun insert(models: List<Bubble>) {
        delegate.transaction {
            for (bubble in models) {
                try {
                    delegate.insert(
                        id = bubble.id,
                        content = bubble.content,
                        kind = bubble.kind,
                        thumb_url = bubble.thumbUrl,
                        full_file_url = bubble.fullFileUrl,
                        flattened_file_url = bubble.flattenedFileUrl,
                        latitude = bubble.latitude,
                        longitude = bubble.longitude,
                        project_id = bubble.projectId,
                        task_id = bubble.taskId,
                        user_id = bubble.userId,
                        attachment_id = bubble.attachmentId,
                        created_at = bubble.createdAt,
                        updated_at = bubble.updatedAt,
                        device_created_at = bubble.deviceCreatedAt,
                        device_updated_at = bubble.deviceUpdatedAt,
                        deleted_at = bubble.deletedAt
                    )
                } catch (error: Throwable) {
                    // Logs the offending bubble, then rethrows so the exception leaves the
                    // transaction block and the earlier rows of the batch are not committed.
                    Lumber.a(error, "BubblesTable#insert $bubble")
                    throw error
                }
            }
        }
    }

    /**
     * No per-row logging here; any failure propagates unchanged out of the transaction.
     */
    override fun insertOrReplace(models: List<Bubble>) {
        delegate.transaction {
            for (bubble in models) {
                delegate.insertOrReplace(
                    id = bubble.id,
                    content = bubble.content,
                    kind = bubble.kind,
                    thumb_url = bubble.thumbUrl,
                    full_file_url = bubble.fullFileUrl,
                    flattened_file_url = bubble.flattenedFileUrl,
                    latitude = bubble.latitude,
                    longitude = bubble.longitude,
                    project_id = bubble.projectId,
                    task_id = bubble.taskId,
                    user_id = bubble.userId,
                    attachment_id = bubble.attachmentId,
                    created_at = bubble.createdAt,
                    updated_at = bubble.updatedAt,
                    device_created_at = bubble.deviceCreatedAt,
                    device_updated_at = bubble.deviceUpdatedAt,
                    deleted_at = bubble.deletedAt
                )
            }
        }
    }

    override fun update(models: List<Bubble>) {
        delegate.transaction {
            for (bubble in models) {
                // All columns but id are sent as new values; id, passed last, identifies the row
                // being updated.
                delegate.update(
                    content = bubble.content,
                    kind = bubble.kind,
                    thumb_url = bubble.thumbUrl,
                    full_file_url = bubble.fullFileUrl,
                    flattened_file_url = bubble.flattenedFileUrl,
                    latitude = bubble.latitude,
                    longitude = bubble.longitude,
                    project_id = bubble.projectId,
                    task_id = bubble.taskId,
                    user_id = bubble.userId,
                    attachment_id = bubble.attachmentId,
                    created_at = bubble.createdAt,
                    updated_at = bubble.updatedAt,
                    device_created_at = bubble.deviceCreatedAt,
                    device_updated_at = bubble.deviceUpdatedAt,
                    deleted_at = bubble.deletedAt,
                    id = bubble.id
                )
            }
        }
    }

    /**
     * Example: deleting bubbles with ids a and b issues one deleteByIds([a, b]) call.
     */
    override fun delete(models: List<Bubble>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): Bubble? {
        // executeAsOneOrNull returns null when no row matches and throws if the query yields more
        // than one row.
        val bubble = delegate.selectById(id).executeAsOneOrNull()
        return bubble?.let { BubblesDbModelMapper.mapToModel(it) }
    }

    /**
     * Clears bubbles by project_id only; markups are removed separately by
     * BubbleMarkupTable.deleteAllBubbleMarkupsIn.
     */
    fun deleteAllBubblesIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    fun selectActiveBubble(bubbleId: UUID): Bubble? {
        // Returns null when the selectActiveBubble query finds no row for the id, so callers
        // cannot tell a missing bubble from an inactive one.
        return delegate.selectActiveBubble(bubbleId).executeAsOneOrNull()?.let {
            BubblesDbModelMapper.mapToModel(it)
        }
    }

    fun selectActiveMediaBubblesForTask(taskId: UUID): List<Bubble> {
        // The kind filter is always the five kinds in MEDIA_BUBBLE_KINDS, unlike the project-user
        // query, where the caller chooses the kinds.
        val mediaBubbles =
            delegate.selectActiveMediaBubblesForTask(taskId, MEDIA_BUBBLE_KINDS).executeAsList()
        return BubblesDbModelMapper.mapToModels(mediaBubbles)
    }

    fun selectActiveFatBubblesForTask(taskId: UUID): List<FatBubble> {
        val fatBubbles = delegate.selectActiveFatBubblesForTask(taskId).executeAsList()
        // Each row is mapped with the mapper's extension mapToFatBubble, which the with block
        // brings into scope.
        return fatBubbles.map { with(BubblesDbModelMapper) { it.mapToFatBubble() } }
    }

    fun selectIsActiveBubblePresent(fullFileUrl: String): Boolean =
        delegate.selectExistsActiveBubble(fullFileUrl).executeAsOne()

    // Rows can repeat a bubble, so they are reduced by id, keeping the first.
    fun selectFieldsForPhotoLinkToTaskByAttachmentId(attachmentId: UUID, userId: Long, isFollower: Boolean,
                                                     verifiedAtThreshold: DateTime): List<PhotoLink.TaskLink> =
        delegate.selectFieldsForPhotoLinkToTaskByAttachmentId(attachmentId, verifiedAtThreshold, if (isFollower) 1L else 0L, userId)
            .executeAsList().distinctBy { it.id }
            .map { with(net.cydalio.db.tables.dbModelMappers.BubblesDbModelMapper) { it.mapToTaskPhotoLink() } }

    /**
     * Like the attachment-id variant, this passes isFollower as 1L or 0L after the threshold,
     * removes repeated rows by id keeping the first, and maps with the fully qualified mapper from
     * net.cydalio.db.tables.dbModelMappers rather than the imported one.
     */
    fun selectFieldsForPhotoLinkToTaskById(bubbleId: UUID, userId: Long, isFollower: Boolean,
                                           verifiedAtThreshold: DateTime): List<PhotoLink.TaskLink> =
        delegate.selectFieldsForPhotoLinkToTaskById(bubbleId, verifiedAtThreshold, if (isFollower) 1L else 0L, userId)
            .executeAsList().distinctBy { it.id }
            .map { with(net.cydalio.db.tables.dbModelMappers.BubblesDbModelMapper) { it.mapToTaskPhotoLink() } }

    /**
     * The argument order sent to the query differs from this signature: projectId, threshold,
     * kinds, follower flag, userId, then the creator-only flag.
     */
    fun selectActiveMediaBubblesForProjectUser(projectId: UUID,
                                               userId: Long,
                                               isFollower: Boolean,
                                               verifiedAtThreshold: DateTime,
                                               media_kinds: List<Bubble.Kind>,
                                               filterForMediaBubblesCreatedByUserOnly: Boolean): List<Bubble> {
        // Both booleans become SQL integer flags; for example, isFollower true with
        // filterForMediaBubblesCreatedByUserOnly false sends 1L and 0L.
        val mediaBubbles =
            delegate.selectActiveMediaBubblesForProjectUser(
                projectId,
                verifiedAtThreshold,
                media_kinds,
                if (isFollower) 1L else 0L,
                userId,
                if (filterForMediaBubblesCreatedByUserOnly) 1L else 0L
            ).executeAsList()
        // Unlike the photo-link queries, rows here are not reduced by id, so any repeated rows
        // stay in the result.
        return BubblesDbModelMapper.mapToModels(mediaBubbles)
    }

    companion object {
        /**
         * The media kinds used by selectActiveMediaBubblesForTask are the three photo kinds,
         * annotated drawings and video.
         */
        private val MEDIA_BUBBLE_KINDS = listOf(
            Bubble.Kind.PHOTO,
            Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
            Bubble.Kind.PHOTO_SPHERE,
            Bubble.Kind.DRAWING_WITH_ANNOTATIONS,
            Bubble.Kind.VIDEO
        )
    }
}
