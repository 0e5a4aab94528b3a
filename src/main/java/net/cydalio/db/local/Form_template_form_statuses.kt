/*
 * Holds one form template status row as an immutable value compared, hashed and printed over all
 * of its properties. Besides ids and timestamps, it carries an ordinal, an editable flag, an
 * optional owner user and two ProjectUserRole values. The nested Adapter groups the converters
 * that map UUID and ProjectUserRole values to stored Strings and DateTime values to stored Longs.
 * Rows read separately therefore count as equal when every value matches.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * created_at, updated_at, deleted_at and owner_user_id may be null; the two role properties are
 * required and use the ProjectUserRole type rather than plain strings.
 */
class Form_template_form_statuses (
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
  public val ordinal: Int,
  public val is_editable: Boolean,
  public val owner_user_id: Long?,
  public val form_template_id: UUID,
  public val role_to_bring_form_into_status: ProjectUserRole,
  public val role_to_take_form_out_of_status: ProjectUserRole
) {
  /**
   * Compares identity, then type, then each property in declaration order and stops at the first
   * difference; the role properties are compared with ProjectUserRole's own equality, and Joda
   * DateTime equality also weighs the chronology.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Form_template_form_statuses) return false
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
    if (ordinal != other.ordinal) return false
    if (is_editable != other.is_editable) return false
    if (owner_user_id != other.owner_user_id) return false
    if (form_template_id != other.form_template_id) return false
    if (role_to_bring_form_into_status != other.role_to_bring_form_into_status) return false
    if (role_to_take_form_out_of_status != other.role_to_take_form_out_of_status) return false
    return true
  }
  /**
   * Uses the same properties as equals, each step being result = 31 * result + hash with silent
   * Int overflow. A null owner_user_id or timestamp adds 0, is_editable adds 1231 for true and
   * 1237 for false under Java Boolean hashing, and an owner_user_id of 5 adds 5 because a Long
   * hashes as the XOR of its two halves.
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
    result = 31 * result + ordinal.hashCode()
    result = 31 * result + is_editable.hashCode()
    result = 31 * result + (owner_user_id?.hashCode() ?: 0)
    result = 31 * result + form_template_id.hashCode()
    result = 31 * result + role_to_bring_form_into_status.hashCode()
    result = 31 * result + role_to_take_form_out_of_status.hashCode()
    return result
  }
  /**
   * trimMargin removes everything up to each leading '|' and the blank first and last lines,
   * giving one "name: value" line per property inside the brackets.
   */
  override fun toString(): String = """
  |Form_template_form_statuses [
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
  |  ordinal: $ordinal
  |  is_editable: $is_editable
  |  owner_user_id: $owner_user_id
  |  form_template_id: $form_template_id
  |  role_to_bring_form_into_status: $role_to_bring_form_into_status
  |  role_to_take_form_out_of_status: $role_to_take_form_out_of_status
  |]
  """.trimMargin()
  /**
   * Converters cover the UUID, DateTime and ProjectUserRole columns, with each role stored as a
   * String; the Long, String, Int and Boolean columns have no entry here.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val form_template_idAdapter: ColumnAdapter<UUID, String>,
    public val role_to_bring_form_into_statusAdapter: ColumnAdapter<ProjectUserRole, String>,
    public val role_to_take_form_out_of_statusAdapter: ColumnAdapter<ProjectUserRole, String>
  )
}
