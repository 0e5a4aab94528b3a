package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * Row joining a task with its status, team and owner user, selected for one attachment. The status
 * and team columns are all nullable, since a task may have no status_id or team_id, while the
 * owner's first and last names must always be present.
 */
data class SelectFieldsForPhotoLinkToTaskById
    (
    val id: UUID,
    val name: String?,
    val priority: Task.Priority,
    val sequence_number: Long?,
    val position_x: Int?,
    val position_y: Int?,
    val is_geo_pinned: Boolean,
    val cost_value: Double?,
    val man_power_value: Double?,
    val project_id: UUID,
    val status_id: UUID?,
    val team_id: UUID?,
    val location_id: UUID?,
    val floorplan_id: UUID?,
    val owner_user_id: Long,
    val task_type_id: UUID?,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val start_at: DateTime?,
    val end_at: DateTime?,
    val verified_at: DateTime?,
    val fixed_at: DateTime?,
    val deleted_at: DateTime?,
    val status_color: String?,
    val status_name: String?,
    val status_kind: Status.Kind?,
    val status_ordinal: Int?,
    val status_required_role: ProjectUserRole?,
    val status_is_default: Boolean?,
    val team_name: String?,
    val team_handle: String?,
    val user_first_name: String,
    val user_last_name: String,
    val bubble_device_created_at: DateTime
) {
  // Debug dump listing every column in declaration order. A field added to the constructor must
  // also be added here, since this override replaces the generated data-class toString. Nulls
  // print as "null".
  override fun toString(): String = """
  |SelectFieldsForPhotoLinkToTaskById [
  |  id: $id
  |  name: $name
  |  priority: $priority
  |  sequence_number: $sequence_number
  |  position_x: $position_x
  |  position_y: $position_y
  |  is_geo_pinned: $is_geo_pinned
  |  cost_value: $cost_value
  |  man_power_value: $man_power_value
  |  project_id: $project_id
  |  status_id: $status_id
  |  team_id: $team_id
  |  location_id: $location_id
  |  floorplan_id: $floorplan_id
  |  owner_user_id: $owner_user_id
  |  task_type_id: $task_type_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  start_at: $start_at
  |  end_at: $end_at
  |  verified_at: $verified_at
  |  fixed_at: $fixed_at
  |  deleted_at: $deleted_at
  |  status_color: $status_color
  |  status_name: $status_name
  |  status_kind: $status_kind
  |  status_ordinal: $status_ordinal
  |  status_required_role: $status_required_role
  |  status_is_default: $status_is_default
  |  team_name: $team_name
  |  team_handle: $team_handle
  |  user_first_name: $user_first_name
  |  user_last_name: $user_last_name
  |  bubble_device_created_at: $bubble_device_created_at
  |]
  """.trimMargin()
}
