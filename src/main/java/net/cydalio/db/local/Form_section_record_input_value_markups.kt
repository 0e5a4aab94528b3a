/*
 * Holds one markup row: a GeoData value tied to a project and a record input value by UUID, with
 * its creator, last editor and device-side and server-side timestamps. The nested Adapter supplies
 * the converters a database layer needs for the fields that are not plain columns. UUIDs and
 * GeoData map to String, and DateTimes map to Long epoch-style values. The two user ids are
 * already Long, so they have no converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

public data class Form_section_record_input_value_markups(
  public val id: UUID,
  public val project_id: UUID,
  public val form_section_record_input_value_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val geo_data: GeoData,
  public val deleted_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val created_at: DateTime?,
  public val updated_at: DateTime?
) {
  /**
   * Prints one property per line. trimMargin removes the leading whitespace and the "|" on each
   * line, so the output begins with the class name and ends with "]".
   */
  public override fun toString(): String = """
  |Form_section_record_input_value_markups [
  |  id: $id
  |  project_id: $project_id
  |  form_section_record_input_value_id: $form_section_record_input_value_id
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
   * deleted_at, created_at and updated_at are nullable in the row, yet their converters are typed
   * on non-null DateTime, the same as the always-present device timestamps.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val form_section_record_input_value_idAdapter: ColumnAdapter<UUID, String>,
    public val geo_dataAdapter: ColumnAdapter<GeoData, String>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
