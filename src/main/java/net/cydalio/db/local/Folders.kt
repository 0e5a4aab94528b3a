/*
 * Holds one row of the local folders table as an immutable value. Each column becomes a
 * constructor property, and nullable types mark the columns that may be empty, such as folder_id,
 * required_role, created_at, updated_at and deleted_at. The nested Adapter bundles the
 * ColumnAdapter instances that convert UUIDs, enums and Joda DateTime values to and from the
 * String and Long values kept in SQLite.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

data class Folders(
  val id: UUID,
  val name: String,
  val kind: Folder.Kind,
  val folder_id: UUID?,
  val required_role: ProjectUserRole?,
  val project_id: UUID,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  /**
   * Prints one column per line. trimMargin strips everything up to and including each leading
   * pipe, so the indentation in the source does not reach the output.
   */
  override fun toString(): String = """
  |Folders [
  |  id: $id
  |  name: $name
  |  kind: $kind
  |  folder_id: $folder_id
  |  required_role: $required_role
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * Needs one adapter for each column whose Kotlin type SQLite cannot store directly. name has
   * none because it is already a String. UUIDs and enums are kept as text, and every DateTime as a
   * Long.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val kindAdapter: ColumnAdapter<Folder.Kind, String>,
    val folder_idAdapter: ColumnAdapter<UUID, String>,
    val required_roleAdapter: ColumnAdapter<ProjectUserRole, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
