/*
 * Holds one location row: project and user ids, server and device timestamps, an optional deletion
 * time, the id, a name and an optional location_id. Adapter supplies the column conversions,
 * storing UUIDs as text and DateTimes as Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

public data class Location(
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
  public val location_id: UUID?
) {
  public override fun toString(): String = """
  |Location [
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
  |  location_id: $location_id
  |]
  """.trimMargin()

  /**
   * Every DateTime column, nullable or not, uses a ColumnAdapter<DateTime, Long> and every UUID
   * column a ColumnAdapter<UUID, String>; the Long user ids and the String name have no adapter.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val location_idAdapter: ColumnAdapter<UUID, String>
  )
}
