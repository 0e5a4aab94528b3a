/*
 * Holds one task check item row: its task and project, a name, a CheckboxState, user ids and audit
 * timestamps. The nested Adapter stores UUIDs and CheckboxState as Strings and DateTimes as Long,
 * while name and the user ids have no converter. equals, hashCode and toString all cover the same
 * twelve properties in declaration order, so they must change together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

import net.cydalio.models.CheckboxState

import org.joda.time.DateTime

/**
 * The audit columns come first and id, name, state and task_id come last. Positional constructor
 * calls must follow this order, which differs from the order in Task_attributes.
 */
class Task_check_items (
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val id: UUID,
  public val name: String,
  public val state: CheckboxState,
  public val task_id: UUID
) {
  /**
   * created_at, updated_at and deleted_at are nullable, while device_created_at and
   * device_updated_at are not, yet all five use an adapter of the same DateTime-to-Long shape.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val stateAdapter: ColumnAdapter<CheckboxState, String>,
    public val task_idAdapter: ColumnAdapter<UUID, String>
  )

  /**
   * Rows that differ only in state are unequal, and the three nullable timestamps match only when
   * both are null or both hold equal values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Task_check_items) return false
    if (project_id != other.project_id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (state != other.state) return false
    if (task_id != other.task_id) return false
    return true
}

  /**
   * Starts from project_id rather than id because the fold follows declaration order, so
   * reordering the properties changes every hash value.
   */
  override fun hashCode(): Int {
    var result = project_id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + id.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + state.hashCode()
    result = 31 * result + task_id.hashCode()
    return result
  }

  /**
   * Lists the properties in declaration order, one per line, between the class-name header and the
   * closing bracket.
   */
  override fun toString(): String = """
  |Task_check_items [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  name: $name
  |  state: $state
  |  task_id: $task_id
  |]
  """.trimMargin()
}
