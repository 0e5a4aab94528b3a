/*
 * Holds one attachment-to-multi-hyperlink row as an immutable value with UUID keys and Joda
 * DateTime timestamps. The nested Adapter carries the converters the database layer uses to read
 * and write those columns. UUIDs are stored as Strings and timestamps as Longs, while the two URL
 * columns are already Strings and need no converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

public data class Attachments_multi_hyperlink (
  public val id: UUID,
  public val project_id: UUID,
  public val attachment_id: UUID,
  public val multi_hyperlink_id: UUID,
  public val flattened_file_url: String?,
  public val thumb_url: String?,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?
) {
  /**
   * trimMargin strips each line up to and including its leading pipe, so the output puts one field
   * per line, and absent nullable values such as thumb_url print as null.
   */
  public override fun toString(): String = """
  |Attachments_multi_hyperlink [
  |  id: $id
  |  project_id: $project_id
  |  attachment_id: $attachment_id
  |  multi_hyperlink_id: $multi_hyperlink_id
  |  flattened_file_url: $flattened_file_url
  |  thumb_url: $thumb_url
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * Every DateTime column gets its own converter, whether or not it is nullable.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val attachment_idAdapter: ColumnAdapter<UUID, String>,
    public val multi_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
