/*
 * Holds one markup row: its owning ids, the numeric ids of its creator and last editor, a GeoData
 * shape and its timestamps. The nested Adapter supplies converters for the UUID, GeoData and
 * DateTime columns. The two user ids are plain Longs and are stored without a converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/**
 * Unlike the row class beside it, this one lists deleted_at before the device timestamps, so
 * positional construction must follow this order.
 */
public data class Attachments_multi_hyperlink_markups (
  public val id: UUID,
  public val project_id: UUID,
  public val attachments_multi_hyperlink_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val geo_data: GeoData,
  public val deleted_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val created_at: DateTime?,
  public val updated_at: DateTime?
) {
  public override fun toString(): String = """
  |Attachments_multi_hyperlink_markups [
  |  id: $id
  |  project_id: $project_id
  |  attachments_multi_hyperlink_id: $attachments_multi_hyperlink_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  geo_data: $geo_data
  |  deleted_at: $deleted_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |]
  """.trimMargin()

  /**
   * geo_dataAdapter must turn a GeoData into a String and back again unchanged, because the markup
   * shape is stored only in that String column.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val attachments_multi_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
    public val geo_dataAdapter: ColumnAdapter<GeoData, String>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
