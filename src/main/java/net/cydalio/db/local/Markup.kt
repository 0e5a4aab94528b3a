/*
 * Markup holds one markup record: its own, project and sheet UUIDs, creator and last-editor user
 * ids, server and device timestamps, geometry and a privacy flag. Its nested Adapter bundles the
 * ColumnAdapter converters between these Kotlin types and the stored String or Long values.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

data class Markup(
    val project_id: UUID,
    val creator_user_id: Long,
      val last_editor_user_id: Long,
      val created_at: DateTime?,
      val updated_at: DateTime?,
      val device_created_at: DateTime,
      val device_updated_at: DateTime,
      val deleted_at: DateTime?,
    val id: UUID,
    val geo_data: GeoData,
    val sheet_id: UUID,
    val is_private: Boolean
) {
    /**
     * trimMargin keeps only the text after each line's leading bar, so the output shows one field
     * per line inside the brackets.
     */
    override fun toString(): String = """
    |Markup [
    |  project_id: $project_id
    |  creator_user_id: $creator_user_id
    |  last_editor_user_id: $last_editor_user_id
    |  created_at: $created_at
    |  updated_at: $updated_at
    |  device_created_at: $device_created_at
    |  device_updated_at: $device_updated_at
    |  deleted_at: $deleted_at
    |  id: $id
    |  geo_data: $geo_data
    |  sheet_id: $sheet_id
    |  is_private: $is_private
    |]
    """.trimMargin()

    /**
     * There is one adapter per UUID, DateTime and GeoData property; the two user ids and
     * is_private have none here.
     */
    class Adapter(val project_idAdapter: ColumnAdapter<UUID, String>,
            val created_atAdapter: ColumnAdapter<DateTime, Long>,
            val updated_atAdapter: ColumnAdapter<DateTime, Long>,
            val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
            val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
            val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
            val idAdapter: ColumnAdapter<UUID, String>,
            val geo_dataAdapter: ColumnAdapter<GeoData, String>,
            val sheet_idAdapter: ColumnAdapter<UUID, String>)
  }
