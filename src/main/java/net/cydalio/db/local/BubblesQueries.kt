/*
 * Declares the reads, deletes and writes on bubble rows, and each read returns a SQLDelight Query
 * that runs only when the caller executes or observes it. Reads hand back Bubbles rows, a Boolean,
 * or the dedicated row types of the fat-bubble lookup and the two photo-link lookups. Extending
 * Transacter lets a caller group several of these calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface BubblesQueries : Transacter {
    fun selectById(id: UUID): Query<Bubbles>

    fun selectActiveBubble(id: UUID): Query<Bubbles>

    fun selectActiveFatBubblesForTask(task_id: UUID): Query<SelectActiveFatBubblesForTask>

    fun selectActiveMediaBubblesForTask(task_id: UUID, media_kinds: Collection<net.cydalio.models.Bubble.Kind>): Query<Bubbles>

    /**
     * is_follower and created_by_user_only are typed Long, not Boolean, so callers pass them as
     * integers.
     */
    fun selectActiveMediaBubblesForProjectUser(project_id: UUID, verified_at_threshold: org.joda.time.DateTime,
        media_kinds: Collection<net.cydalio.models.Bubble.Kind>, is_follower: Long, user_id: Long,
        created_by_user_only: Long): Query<Bubbles>

    fun selectExistsActiveBubble(full_file_url: String): Query<Boolean>

    /**
     * user_id is nullable here, unlike in selectActiveMediaBubblesForProjectUser, so these two
     * lookups accept a call with no user.
     */
    fun selectFieldsForPhotoLinkToTaskByAttachmentId(
        attachment_id: UUID,
        verified_at_threshold: org.joda.time.DateTime,
        is_follower: Long,
        user_id: kotlin.Long?
    ): Query<SelectFieldsForPhotoLinkToTaskByAttachmentId>

    fun selectFieldsForPhotoLinkToTaskById(
        bubble_id: UUID,
        verified_at_threshold: org.joda.time.DateTime,
        is_follower: Long,
        user_id: kotlin.Long?
    ): Query<SelectFieldsForPhotoLinkToTaskById>

    fun deleteAll()

    /**
     * Takes the ids as a collection, so a batch of rows is removed by one call.
     */
    fun deleteByIds(id: Collection<UUID>)

    fun deleteByProjectId(project_id: UUID)

    /**
     * insert and insertOrReplace take the same arguments in the same order, and neither takes
     * original_file_url, which Bubbles does carry.
     */
    fun insert(
        id: UUID,
        content: String?,
        kind: net.cydalio.models.Bubble.Kind,
        thumb_url: String?,
        full_file_url: String?,
        flattened_file_url: String?,
        latitude: Double?,
        longitude: Double?,
        project_id: UUID,
        task_id: UUID,
        user_id: Long,
        attachment_id: UUID?,
        created_at: org.joda.time.DateTime?,
        updated_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        deleted_at: org.joda.time.DateTime?
    )

    fun insertOrReplace(
        id: UUID,
        content: String?,
        kind: net.cydalio.models.Bubble.Kind,
        thumb_url: String?,
        full_file_url: String?,
        flattened_file_url: String?,
        latitude: Double?,
        longitude: Double?,
        project_id: UUID,
        task_id: UUID,
        user_id: Long,
        attachment_id: UUID?,
        created_at: org.joda.time.DateTime?,
        updated_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        deleted_at: org.joda.time.DateTime?
    )

    /**
     * The new column values come first and id comes last. Because id, project_id and task_id are
     * all UUIDs, passing the arguments by name guards against a swap that the compiler cannot
     * catch.
     */
    fun update(
        content: String?,
        kind: net.cydalio.models.Bubble.Kind,
        thumb_url: String?,
        full_file_url: String?,
        flattened_file_url: String?,
        latitude: Double?,
        longitude: Double?,
        project_id: UUID,
        task_id: UUID,
        user_id: Long,
        attachment_id: UUID?,
        created_at: org.joda.time.DateTime?,
        updated_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        deleted_at: org.joda.time.DateTime?,
        id: UUID
    )
}
