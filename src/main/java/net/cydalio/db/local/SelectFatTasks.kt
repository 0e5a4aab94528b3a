package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Task
import org.joda.time.DateTime

/** A row of Tasks.selectFatTasks, columns in select order. */
data class SelectFatTasks(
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
  val status_kind: String?,
  val status_ordinal: Long?,
  val status_required_role: String?,
  val status_is_default: Boolean?,
  val floorplan_name: String?,
  val team_name: String?,
  val team_handle: Long?,
  val location_name: String?,
  val user_first_name: String?,
  val user_last_name: String?,
  val user_email: String?,
  val is_task_status_enabled: Boolean?
)
