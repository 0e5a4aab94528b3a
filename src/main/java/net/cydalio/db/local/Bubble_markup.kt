/*
 * Holds one Bubble_markup row as an immutable value. equals and hashCode both use all nine
 * properties, and toString prints each property on its own line. The nested Adapter groups the
 * column adapters that convert the UUID, GeoData and DateTime properties to and from String and
 * Long columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

class Bubble_markup(
  val id: UUID,
  val geo_data: GeoData,
  val bubble_id: UUID,
  val project_id: UUID,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Bubble_markup) return false

    // Compares field by field. Kotlin's != is null-safe, so two null timestamps count as equal.
    if (id != other.id) return false
    if (geo_data != other.geo_data) return false
    if (bubble_id != other.bubble_id) return false
    if (project_id != other.project_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false

    return true
  }

  override fun hashCode(): Int {
    // Folds the same nine fields that equals checks with a multiplier of 31, so equal rows hash
    // equally. A null timestamp contributes 0.
    var result = id.hashCode()
    result = 31 * result + geo_data.hashCode()
    result = 31 * result + bubble_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = """
  |Bubble_markup [
  |  id: $id
  |  geo_data: $geo_data
  |  bubble_id: $bubble_id
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * The ids and geo_data map to String columns and the five timestamps map to Long columns. Each
   * column has its own adapter slot, including the nullable created_at, updated_at and deleted_at.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val geo_dataAdapter: ColumnAdapter<GeoData, String>,
    val bubble_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
