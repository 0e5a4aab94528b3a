package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectFieldsForPhotoLinkToTaskByAttachmentId
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

// Builds the row object from the 36 decoded column values.
private val SelectFieldsForPhotoLinkToTaskByAttachmentIdRowMapper = {
    id: UUID,
    title: String?,
    priority: Task.Priority,
    sortOrder: Long?,
    progress: Int?,
    attachmentCount: Int?,
    isDone: Boolean,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    statusId: UUID?,
    teamId: UUID?,
    locationId: UUID?,
    floorplanId: UUID?,
    sequence: Long,
    taskTypeId: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    start_at: DateTime?,
    end_at: DateTime?,
    verified_at: DateTime?,
    fixed_at: DateTime?,
    deleted_at: DateTime?,
    text1: String?,
    text2: String?,
    kind: Status.Kind?,
    requiredLevel: Int?,
    role: ProjectUserRole?,
    flag: Boolean?,
    text3: String?,
    text4: String?,
    user_first_name: String,
    user_last_name: String,
    bubble_device_created_at: DateTime
  ->
      SelectFieldsForPhotoLinkToTaskByAttachmentId(id, title, priority, sortOrder, progress,
      attachmentCount, isDone, latitude, longitude, project_id, statusId, teamId, locationId,
      floorplanId, sequence, taskTypeId, created_at, updated_at, device_created_at,
      device_updated_at, start_at, end_at, verified_at, fixed_at, deleted_at, text1, text2, kind,
      requiredLevel, role, flag, text3, text4, user_first_name, user_last_name,
      bubble_device_created_at)
}
