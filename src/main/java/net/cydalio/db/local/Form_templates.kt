/*
 * Holds one form template row as an immutable value whose fifteen constructor properties are its
 * columns. equals, hashCode and toString all walk those same properties in the same order, so two
 * rows are equal only when every column matches. The nested Adapter bundles the column converters
 * that turn stored String and Long values into UUID, DateTime, FormKind, FormType and
 * ViewEditPermissions values and back.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import java.util.UUID

class Form_templates(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val name: String,
  val kind: FormKind,
  val checksum: String?,
  val published_at: DateTime?,
  val view_edit_permissions: ViewEditPermissions?,
  val type: FormType
) {
  /**
   * Compares every property, including the nullable timestamps and checksum, so rows differing
   * only in deleted_at or published_at are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Form_templates) return false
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
    if (kind != other.kind) return false
    if (checksum != other.checksum) return false
    if (published_at != other.published_at) return false
    if (view_edit_permissions != other.view_edit_permissions) return false
    if (type != other.type) return false
    return true
  }

  /**
   * Folds each property into the hash with the usual multiply-by-31 scheme; a null nullable column
   * adds 0, and Int overflow wraps silently. Because it covers exactly the fields equals checks,
   * equal rows always hash alike.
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
    result = 31 * result + kind.hashCode()
    result = 31 * result + (checksum?.hashCode() ?: 0)
    result = 31 * result + (published_at?.hashCode() ?: 0)
    result = 31 * result + (view_edit_permissions?.hashCode() ?: 0)
    result = 31 * result + type.hashCode()
    return result
  }

  /**
   * trimMargin strips everything up to each leading bar and drops the blank first and last lines,
   * leaving one "name: value" line per property inside brackets.
   */
  override fun toString(): String = """
  |Form_templates [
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
  |  kind: $kind
  |  checksum: $checksum
  |  published_at: $published_at
  |  view_edit_permissions: $view_edit_permissions
  |  type: $type
  |]
  """.trimMargin()

  /**
   * Only columns whose Kotlin type is not a plain String or Long get a converter: UUIDs are stored
   * as String, DateTimes as Long, and the three form types as String. Nullable and non-null
   * columns take the same adapter type.
   */
  public class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val kindAdapter: ColumnAdapter<FormKind, String>,
    val published_atAdapter: ColumnAdapter<DateTime, Long>,
    val view_edit_permissionsAdapter: ColumnAdapter<ViewEditPermissions, String>,
    val typeAdapter: ColumnAdapter<FormType, String>
  )
}
