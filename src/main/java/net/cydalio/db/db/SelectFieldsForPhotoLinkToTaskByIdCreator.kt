/*
 * Builds a SelectFieldsForPhotoLinkToTaskById from thirty-six decoded column values of one result
 * row. The object defines an invoke operator, so it can be called like a function or passed
 * wherever a row mapper with this parameter list is expected. The call only forwards each argument
 * to the constructor, in the same order.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.SelectFieldsForPhotoLinkToTaskById
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/** Maps the selected columns of a row to a [SelectFieldsForPhotoLinkToTaskById]. */
internal object SelectFieldsForPhotoLinkToTaskByIdCreator {
    /**
     * Arguments are forwarded by position, so a column added here must take the same slot in the
     * constructor call. Swapping two parameters of one type, such as created_at and updated_at,
     * would still compile but fill the wrong fields. The user name columns and
     * bubble_device_created_at are non-null here, so the caller must supply them.
     */
    operator fun invoke(
        id: UUID,
        title: String?,
        priority: Task.Priority,
        number: Long?,
        index: Int?,
        count: Int?,
        isDone: Boolean,
        latitude: Double?,
        longitude: Double?,
        project_id: UUID,
        task_id: UUID?,
        attachment_id: UUID?,
        fileId: UUID?,
        userId: UUID?,
        version: Long,
        linkId: UUID?,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        startedAt: DateTime?,
        dueAt: DateTime?,
        completedAt: DateTime?,
        archivedAt: DateTime?,
        description: String?,
        notes: String?,
        kind: Status.Kind?,
        sequence: Int?,
        role: ProjectUserRole?,
        isShared: Boolean?,
        url: String?,
        thumbUrl: String?,
        user_first_name: String,
        user_last_name: String,
        bubble_device_created_at: DateTime
    ): SelectFieldsForPhotoLinkToTaskById = SelectFieldsForPhotoLinkToTaskById(id, title, priority, number, index, count, isDone,
      latitude, longitude, project_id, task_id, attachment_id, fileId, userId, version, linkId, created_at, updated_at,
      device_created_at, device_updated_at, deleted_at, startedAt, dueAt, completedAt, archivedAt, description, notes, kind,
      sequence, role, isShared, url, thumbUrl, user_first_name, user_last_name, bubble_device_created_at)
}
