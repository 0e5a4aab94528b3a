/*
 * Holds one automatic-hyperlink row as an immutable value with a multi-line string form. Its
 * nested Adapter groups the column converters that store UUID and GeoData values as String columns
 * and DateTime values as Long columns. The Int fields need no converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

/**
 * Only the identifiers, sheet and project ids, and the two device timestamps are required; every
 * other field may be null.
 */
data class Automatic_hyperlink(
  val id: UUID,
  val radius: Int?,
  val position_x: Int?,
  val position_y: Int?,
  val geo_data: GeoData?,
  val project_id: UUID,
  val sheet_id: UUID,
  val floorplan_id: UUID?,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  /**
   * Uses trimMargin to strip the indentation and leading bars, giving one field per line; null
   * fields print as "null".
   */
  override fun toString(): String = """
  |Automatic_hyperlink [
  |  id: $id
  |  radius: $radius
  |  position_x: $position_x
  |  position_y: $position_y
  |  geo_data: $geo_data
  |  project_id: $project_id
  |  sheet_id: $sheet_id
  |  floorplan_id: $floorplan_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * The converters are typed on non-null values, so nullable fields share the same converter types
   * as required ones.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val geo_dataAdapter: ColumnAdapter<GeoData, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val sheet_idAdapter: ColumnAdapter<UUID, String>,
    val floorplan_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
