/*
 * Holds one task attribute row as an immutable object, with UUID identifiers and Joda DateTime
 * timestamps. The nested Adapter groups the column converters that map UUIDs to String and
 * DateTimes to Long. equals, hashCode and toString all walk the same fourteen properties, so
 * adding or removing a property means changing all three.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

import org.joda.time.DateTime

/**
 * number_value, text_value and uuid_value are all nullable, and number_value is kept as a String,
 * not a numeric type.
 */
class Task_attributes (
  public val id: UUID,
  public val task_id: UUID,
  public val task_type_attribute_id: UUID,
  public val number_value: String?,
  public val text_value: String?,
  public val uuid_value: UUID?,
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?
) {
  /**
   * Only the UUID and DateTime columns get a converter; number_value, text_value and the two Long
   * user ids have no entry here.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val task_idAdapter: ColumnAdapter<UUID, String>,
    public val task_type_attribute_idAdapter: ColumnAdapter<UUID, String>,
    public val uuid_valueAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )

  /**
   * Compares every property in declaration order and stops at the first mismatch, and nullable
   * fields match when both are null. Joda DateTime equality also compares chronology, so the same
   * instant held in two different zones makes the rows unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Task_attributes) return false
    if (id != other.id) return false
    if (task_id != other.task_id) return false
    if (task_type_attribute_id != other.task_type_attribute_id) return false
    if (number_value != other.number_value) return false
    if (text_value != other.text_value) return false
    if (uuid_value != other.uuid_value) return false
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
   * Folds each property into an Int with multiplier 31 and uses 0 for a null. Int arithmetic wraps
   * silently on overflow. It covers the same properties as equals, so equal rows always hash
   * alike.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + task_id.hashCode()
    result = 31 * result + task_type_attribute_id.hashCode()
    result = 31 * result + (number_value?.hashCode() ?: 0)
    result = 31 * result + (text_value?.hashCode() ?: 0)
    result = 31 * result + (uuid_value?.hashCode() ?: 0)
    result = 31 * result + project_id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips everything up to each leading '|' and drops the blank first and last lines,
   * leaving one property per line.
   */
  override fun toString(): String = """
  |Task_attributes [
  |  id: $id
  |  task_id: $task_id
  |  task_type_attribute_id: $task_type_attribute_id
  |  number_value: $number_value
  |  text_value: $text_value
  |  uuid_value: $uuid_value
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
}
