/*
 * Holds one row of form-template permission data as an immutable value, with equality, hashing and
 * a readable text form over all thirteen columns. The nested Adapter bundles the converters that
 * turn UUID, DateTime and enum columns into stored String or Long values and back; the two Long
 * user ids and the Boolean flag are stored as they are and need none.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.FormPermissionKind
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

class Form_template_permissions(
  val id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val project_id: UUID,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val form_template_id: UUID,
  val role: ProjectUserRole,
  val kind: FormPermissionKind,
  val enabled: Boolean
) {
  /**
   * Two rows are equal only when every column matches, so rows that differ only in a timestamp or
   * the enabled flag count as different.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Form_template_permissions) return false
    if (id != other.id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (project_id != other.project_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    // deleted_at is nullable: two null values compare equal, while null against any date makes the
    // rows unequal.
    if (deleted_at != other.deleted_at) return false
    if (form_template_id != other.form_template_id) return false
    if (role != other.role) return false
    if (kind != other.kind) return false
    if (enabled != other.enabled) return false
    return true
  }

  /**
   * Folds each column into the hash in constructor order, multiplying the running value by 31
   * before each add; any column added to equals must be added here too, or equal rows could hash
   * differently.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + created_at.hashCode()
    result = 31 * result + updated_at.hashCode()
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    // A null deleted_at contributes 0, matching how equals treats two nulls as the same.
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + form_template_id.hashCode()
    result = 31 * result + role.hashCode()
    result = 31 * result + kind.hashCode()
    result = 31 * result + enabled.hashCode()
    return result
  }

  /**
   * trimMargin strips everything up to and including each leading '|' and drops the blank first
   * and last lines, giving one column per line.
   */
  override fun toString(): String = """
  |Form_template_permissions [
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  form_template_id: $form_template_id
  |  role: $role
  |  kind: $kind
  |  enabled: $enabled
  |]
  """.trimMargin()

  /**
   * Supplies one converter per column whose Kotlin type differs from its stored type, for example
   * UUID to String and DateTime to Long.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val form_template_idAdapter: ColumnAdapter<UUID, String>,
    val roleAdapter: ColumnAdapter<ProjectUserRole, String>,
    val kindAdapter: ColumnAdapter<FormPermissionKind, String>
  )
}
