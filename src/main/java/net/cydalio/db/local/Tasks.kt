/*
 * Tasks is the in-memory form of one row of the tasks table, with one property per column in the
 * same order that TasksQueries.insert takes its arguments. The equals, hashCode and toString
 * overrides all walk the fields in that same order. Tasks.Adapter holds the converters between
 * column values and the UUID, Task.Priority and DateTime types, which are not stored as they are:
 * UUIDs and priority become String and DateTimes become Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.Task
import org.joda.time.DateTime
import java.util.UUID

/**
 * Nullable properties (name, status_id, start_at and others) may be absent for a task, while id,
 * priority, is_geo_pinned, project_id, owner_user_id and both device timestamps are always
 * present.
 */
data class Tasks(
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

  val deleted_at: DateTime?
) {
  /**
   * Compares every property in declaration order and returns false at the first mismatch, so two
   * rows are equal only when all 25 values match. The javaClass check also makes any non-Tasks
   * argument, including null, unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as Tasks

    if (id != other.id) return false
    if (name != other.name) return false
    if (priority != other.priority) return false
    if (sequence_number != other.sequence_number) return false
    if (position_x != other.position_x) return false
    if (position_y != other.position_y) return false
    if (is_geo_pinned != other.is_geo_pinned) return false
    // Compared as objects so that equals() semantics apply instead of IEEE 754 comparison
    if ((cost_value as Any?) != (other.cost_value as Any?)) return false
    // Because the comparison is boxed, NaN equals NaN and 0.0 differs from -0.0, which agrees with
    // the Double.hashCode used for these fields in hashCode, so equal rows always hash equally.
    if ((man_power_value as Any?) != (other.man_power_value as Any?)) return false
    if (project_id != other.project_id) return false
    if (status_id != other.status_id) return false
    if (team_id != other.team_id) return false
    if (location_id != other.location_id) return false
    if (floorplan_id != other.floorplan_id) return false
    if (owner_user_id != other.owner_user_id) return false
    if (task_type_id != other.task_type_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (start_at != other.start_at) return false
    if (end_at != other.end_at) return false
    if (verified_at != other.verified_at) return false
    if (fixed_at != other.fixed_at) return false
    if (deleted_at != other.deleted_at) return false

    return true
  }

  /**
   * Folds the fields in the same order as equals using the usual multiply-by-31 scheme, with a
   * null field adding 0. For example, with id hash h and a null name, the result after the second
   * step is 31 * h + 0.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + priority.hashCode()
    result = 31 * result + (sequence_number?.hashCode() ?: 0)
    result = 31 * result + (position_x?.hashCode() ?: 0)
    result = 31 * result + (position_y?.hashCode() ?: 0)
    // Boolean.hashCode gives 1231 for true and 1237 for false, so the pin flag always changes the
    // hash.
    result = 31 * result + is_geo_pinned.hashCode()
    result = 31 * result + (cost_value?.hashCode() ?: 0)
    result = 31 * result + (man_power_value?.hashCode() ?: 0)
    result = 31 * result + project_id.hashCode()
    result = 31 * result + (status_id?.hashCode() ?: 0)
    result = 31 * result + (team_id?.hashCode() ?: 0)
    result = 31 * result + (location_id?.hashCode() ?: 0)
    result = 31 * result + (floorplan_id?.hashCode() ?: 0)
    // Long.hashCode combines the high and low 32 bits, so user ids that differ only in their upper
    // half still hash differently.
    result = 31 * result + owner_user_id.hashCode()
    result = 31 * result + (task_type_id?.hashCode() ?: 0)
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (start_at?.hashCode() ?: 0)
    result = 31 * result + (end_at?.hashCode() ?: 0)
    result = 31 * result + (verified_at?.hashCode() ?: 0)
    result = 31 * result + (fixed_at?.hashCode() ?: 0)
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin removes everything up to and including each leading "|", which gives a first line
   * "Tasks [", then one indented "name: value" line per field, with null fields printed as "null".
   */
  override fun toString(): String = """
  |Tasks [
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
  |]
  """.trimMargin()

  /**
   * Each converted column has its own ColumnAdapter even where the types repeat, such as the nine
   * DateTime columns, so each column can be given a different converter. Columns stored as they
   * are, such as name, sequence_number and the positions, have no adapter.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val priorityAdapter: ColumnAdapter<Task.Priority, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val status_idAdapter: ColumnAdapter<UUID, String>,
    val team_idAdapter: ColumnAdapter<UUID, String>,
    val location_idAdapter: ColumnAdapter<UUID, String>,
    val floorplan_idAdapter: ColumnAdapter<UUID, String>,
    val task_type_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val start_atAdapter: ColumnAdapter<DateTime, Long>,
    val end_atAdapter: ColumnAdapter<DateTime, Long>,
    val verified_atAdapter: ColumnAdapter<DateTime, Long>,
    val fixed_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
