/*
 * Carries one floorplan record as an immutable value: id, name, optional description, owning
 * project, optional folder, a name-confirmed flag, creation, update and device-update times, and
 * an optional deletion time. equals, hashCode and toString cover all ten properties in declared
 * order. The nested Adapter supplies the SQLDelight column adapters that map UUIDs to String
 * columns and DateTimes to Long columns; name, description and the flag pass through without one.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

public class Floorplans(
  public val id: UUID,
  public val name: String,
  public val description: String?,
  public val project_id: UUID,
  public val folder_id: UUID?,
  public val is_name_confirmed: Boolean,
  public val created_at: DateTime,
  public val updated_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?
) {
  /**
   * Joda DateTime equality also compares chronology, so two records whose times hold the same
   * instant in different zones are unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Floorplans) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (description != other.description) return false
    if (project_id != other.project_id) return false
    if (folder_id != other.folder_id) return false
    if (is_name_confirmed != other.is_name_confirmed) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false
    return true
  }

  /**
   * description, folder_id and deleted_at add 0 when null; every other property always contributes
   * its own hash.
   */
  public override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + (description?.hashCode() ?: 0)
    result = 31 * result + project_id.hashCode()
    result = 31 * result + (folder_id?.hashCode() ?: 0)
    result = 31 * result + is_name_confirmed.hashCode()
    result = 31 * result + created_at.hashCode()
    result = 31 * result + updated_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String = """
  |Floorplans [
  |  id: $id
  |  name: $name
  |  description: $description
  |  project_id: $project_id
  |  folder_id: $folder_id
  |  is_name_confirmed: $is_name_confirmed
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * folder_idAdapter and deleted_atAdapter serve nullable columns, while the other five map
   * required ones.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val folder_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
