/*
 * Holds one form section row as an immutable value whose equality, hashing and text form are built
 * from all of its properties. The nested Adapter bundles the converters that turn UUID values into
 * stored Strings and DateTime values into stored Longs, and back. Because rows compare field by
 * field, two instances read separately are equal whenever all their values match.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * created_at, updated_at, deleted_at and description may be null; every other property must be
 * given at construction and cannot change afterwards.
 */
class Form_sections (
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
  public val description: String?,
  public val ordinal: Int,
  public val form_id: UUID,
  public val form_template_section_id: UUID
) {
  /**
   * Checks identity, then type, then each property in declaration order, and returns false at the
   * first mismatch; Joda DateTime equality also compares the chronology, so the same instant in
   * two time zones counts as different.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Form_sections) return false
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
    if (description != other.description) return false
    if (ordinal != other.ordinal) return false
    if (form_id != other.form_id) return false
    if (form_template_section_id != other.form_template_section_id) return false
    return true
  }
  /**
   * Folds the same properties that equals compares, so equal rows hash alike; each step is result
   * = 31 * result + hash with silent Int overflow, and a null property adds 0.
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
    result = 31 * result + (description?.hashCode() ?: 0)
    result = 31 * result + ordinal.hashCode()
    result = 31 * result + form_id.hashCode()
    result = 31 * result + form_template_section_id.hashCode()
    return result
  }
  /**
   * trimMargin cuts each line up to its leading '|' and drops the blank first and last lines, so
   * the text opens with "Form_sections [" and shows one property per line.
   */
  override fun toString(): String = """
  |Form_sections [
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
  |  description: $description
  |  ordinal: $ordinal
  |  form_id: $form_id
  |  form_template_section_id: $form_template_section_id
  |]
  """.trimMargin()
  /**
   * Only UUID and DateTime columns get a converter here; the Long, String and Int columns have no
   * entry.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val form_idAdapter: ColumnAdapter<UUID, String>,
    public val form_template_section_idAdapter: ColumnAdapter<UUID, String>
  )
}
