/*
 * Holds one row of the RFI attachment markup table as an immutable data class whose equality
 * covers all eleven properties. It adds a multi-line toString and a nested Adapter that supplies
 * the column converters for its non-primitive fields.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

public data class Rfi_attachment_markups(
  public val id: UUID,
  public val project_id: UUID,
  public val rfi_attachment_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val geo_data: GeoData,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val deleted_at: DateTime?
) {
  /**
   * The raw string uses | as its margin marker, and trimMargin strips the leading whitespace up to
   * it, which prints one property per line inside brackets.
   */
  public override fun toString(): String = """
      |Rfi_attachment_markups [
      |  id: $id
      |  project_id: $project_id
      |  rfi_attachment_id: $rfi_attachment_id
      |  creator_user_id: $creator_user_id
      |  last_editor_user_id: $last_editor_user_id
      |  geo_data: $geo_data
      |  device_created_at: $device_created_at
      |  device_updated_at: $device_updated_at
      |  created_at: $created_at
      |  updated_at: $updated_at
      |  deleted_at: $deleted_at
      |]
      """.trimMargin()

  /**
   * Provides one ColumnAdapter for each column whose Kotlin type is not stored directly: UUIDs and
   * GeoData are kept as String and DateTime as Long, while the two Long user ids need no adapter.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val rfi_attachment_idAdapter: ColumnAdapter<UUID, String>,
    public val geo_dataAdapter: ColumnAdapter<GeoData, String>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
