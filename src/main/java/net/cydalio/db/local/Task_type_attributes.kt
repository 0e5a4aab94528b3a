/*
 * Holds one task type attribute row as an immutable value of twenty columns, with equals, hashCode
 * and toString all built from those same fields in declaration order. The nested Adapter groups
 * the ColumnAdapter instances that convert UUID, Kind and DateTime fields to and from String and
 * Long column values. Int, Boolean, String and Long fields have no adapter. Nullable properties
 * let a row leave those attributes unset.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.TaskTypeAttribute
import org.joda.time.DateTime
import java.util.UUID

@SuppressWarnings("RemoveRedundantQualifierName", "WeakerAccess")
class Task_type_attributes (
  val id: UUID,
  val task_type_id: UUID,
  val name: String,
  val kind: TaskTypeAttribute.Kind,
  val ordinal: Int,
  val precision: Int?,
  val reference_id: UUID?,
  val default_value: String?,
  val minimum: Int?,
  val maximum: Int?,
  val is_required: Boolean?,
  val visible: Boolean,
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  /**
   * Returns true at once for the same reference. The runtime class check means a subclass instance
   * never compares equal. All twenty fields are then compared one by one, and the first difference
   * returns false; because != is null-aware, two null values count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false

    other as Task_type_attributes

    if (id != other.id) return false
    if (task_type_id != other.task_type_id) return false
    if (name != other.name) return false
    if (kind != other.kind) return false
    if (ordinal != other.ordinal) return false
    if (precision != other.precision) return false
    if (reference_id != other.reference_id) return false
    if (default_value != other.default_value) return false
    if (minimum != other.minimum) return false
    if (maximum != other.maximum) return false
    if (is_required != other.is_required) return false
    if (visible != other.visible) return false
    if (project_id != other.project_id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false

    return true
  }

  /**
   * Folds each field's hash into the result with multiplier 31, in the same order and over the
   * same fields as equals, so equal rows always hash equally. On a nullable field, Kotlin's
   * hashCode gives 0 for null, so for example a missing precision adds 0 before the next multiply.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + task_type_id.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + kind.hashCode()
    result = 31 * result + ordinal.hashCode()
    result = 31 * result + precision.hashCode()
    result = 31 * result + reference_id.hashCode()
    result = 31 * result + default_value.hashCode()
    result = 31 * result + minimum.hashCode()
    result = 31 * result + maximum.hashCode()
    result = 31 * result + is_required.hashCode()
    result = 31 * result + visible.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + created_at.hashCode()
    result = 31 * result + updated_at.hashCode()
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + deleted_at.hashCode()
    return result
  }

  /**
   * trimMargin removes each line's leading whitespace up to and including the '|' character, which
   * gives a bracketed block with one "name: value" line per field; null fields print as "null".
   */
  override fun toString(): String = """
  |Task_type_attributes [
  |  id: $id
  |  task_type_id: $task_type_id
  |  name: $name
  |  kind: $kind
  |  ordinal: $ordinal
  |  precision: $precision
  |  reference_id: $reference_id
  |  default_value: $default_value
  |  minimum: $minimum
  |  maximum: $maximum
  |  is_required: $is_required
  |  visible: $visible
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * Supplies one adapter per column whose Kotlin type is not stored as is: the three UUID ids and
   * the Kind enum map to String, and all five DateTime timestamps map to Long.
   */
  class Adapter(val idAdapter: ColumnAdapter<UUID, String>,
      val task_type_idAdapter: ColumnAdapter<UUID, String>,
      val kindAdapter: ColumnAdapter<TaskTypeAttribute.Kind, String>,
      val reference_idAdapter: ColumnAdapter<UUID, String>,
      val project_idAdapter: ColumnAdapter<UUID, String>,
      val created_atAdapter: ColumnAdapter<DateTime, Long>,
      val updated_atAdapter: ColumnAdapter<DateTime, Long>,
      val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
      val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
      val deleted_atAdapter: ColumnAdapter<DateTime, Long>)
}
