/*
 * Builds bubble models from local database rows: plain Bubble rows, bubbles joined with a user's
 * name, email and photo, and rows that link a bubble to a task. The two photo-link mappers take
 * different query row types but run the same steps. Each builds a FatTask around a Task and pairs
 * it with the bubble's device creation time in PhotoLink.TaskLink, so a change to one should be
 * matched in the other.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Bubbles
import net.cydalio.db.local.SelectActiveFatBubblesForTask
import net.cydalio.db.local.SelectFieldsForPhotoLinkToTaskByAttachmentId
import net.cydalio.db.local.SelectFieldsForPhotoLinkToTaskById
import net.cydalio.models.Bubble
import net.cydalio.models.Task
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.StatusInfo

internal object BubblesDbModelMapper : DbModelMapper<Bubble, Bubbles> {
    override fun Bubbles.mapToModel() = run {
        Bubble(id, content, kind, thumb_url, original_file_url, full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id, attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }

    /**
     * Wraps a full Bubble with the joined user's first name, last name, email and photo URL; the
     * Bubble arguments follow the same order as mapToModel above.
     */
    fun SelectActiveFatBubblesForTask.mapToFatBubble(): FatBubble =
        run {
            FatBubble(
                Bubble(id, content, kind, thumb_url, original_file_url, full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id, attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at),
                first_name, last_name, email, photo_url
            )
        }

    /**
     * Arguments are positional, so the Task field order must match the Task constructor exactly;
     * FatTask slots for data this query does not select are filled with null.
     */
    fun SelectFieldsForPhotoLinkToTaskByAttachmentId.mapToTaskPhotoLink(): PhotoLink.TaskLink =
        run {
            val bubble_device_created_at = bubble_device_created_at
            // A row with status_id set but, say, status_kind null still gives a Task holding that
            // status_id, yet its FatTask carries no StatusInfo; only status_required_role may be
            // null inside a built StatusInfo.
            val task = FatTask(
                Task(
                    id, name, priority, sequence_number, position_x, position_y,
                    is_geo_pinned, cost_value, man_power_value, project_id, status_id, team_id,
                    location_id, floorplan_id, owner_user_id, task_type_id, created_at, updated_at,
                    device_created_at, device_updated_at, start_at, end_at,
                    verified_at, fixed_at, deleted_at
                ),
                null,
                team_name, team_handle, null, null,
                // Status info is only built when every required status column is present
                if (status_id != null && status_color != null && status_name != null && status_kind != null
                    && status_ordinal != null && status_is_default != null)
                    StatusInfo(status_id, status_color, status_name, status_kind, status_ordinal, status_required_role, status_is_default)
                else
                    null,
                user_first_name, user_last_name, null
            )
            // The bubble's own device creation time travels alongside the task, separate from the
            // task's device_created_at.
            PhotoLink.TaskLink(task, bubble_device_created_at)
        }

    /**
     * Same mapping as the overload for the attachment-id query; only the receiver row type
     * differs.
     */
    fun SelectFieldsForPhotoLinkToTaskById.mapToTaskPhotoLink(): PhotoLink.TaskLink =
        run {
            val bubble_device_created_at = bubble_device_created_at
            val task = FatTask(
                Task(
                    id, name, priority, sequence_number, position_x, position_y,
                    is_geo_pinned, cost_value, man_power_value, project_id, status_id, team_id,
                    location_id, floorplan_id, owner_user_id, task_type_id, created_at, updated_at,
                    device_created_at, device_updated_at, start_at, end_at,
                    verified_at, fixed_at, deleted_at
                ),
                null,
                team_name, team_handle, null, null,
                // Status info is only built when every required status column is present
                if (status_id != null && status_color != null && status_name != null && status_kind != null
                    && status_ordinal != null && status_is_default != null)
                    StatusInfo(status_id, status_color, status_name, status_kind, status_ordinal, status_required_role, status_is_default)
                else
                    null,
                user_first_name, user_last_name, null
            )
            PhotoLink.TaskLink(task, bubble_device_created_at)
        }
}
