/*
 * Holds one stored location-event row, identified by UUIDs, tagged with an api_event plus the
 * numeric api_user_id and api_batch_number, and carrying an optional JSON payload. Equality,
 * hashing and printing are spelled out over all seven properties. A property added to the
 * constructor is ignored by them until it is added to each one. The nested Adapter holds the
 * converters for the columns that are not stored as plain values.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteLocation

public data class Remote_locations(
  public val project_id: UUID,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?,
  public val id: UUID,
  public val location_id: UUID,
  public val api_event: RemoteLocation.ApiEvent
) {
  /**
   * Compares properties in declaration order and returns false at the first mismatch, so two rows
   * match only when every field agrees, including both json_string values being null.
   */
  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_locations) return false
    if (project_id != other.project_id) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    if (id != other.id) return false
    if (location_id != other.location_id) return false
    if (api_event != other.api_event) return false
    return true
  }

  /**
   * Multiplies the running total by 31 and adds the next property's hash, in declaration order,
   * with Int overflow wrapping. A null json_string adds 0.
   */
  override fun hashCode(): Int {
    var result = project_id.hashCode()
    result = result * 31 + api_user_id.hashCode()
    result = result * 31 + api_batch_number.hashCode()
    result = result * 31 + (json_string?.hashCode() ?: 0)
    result = result * 31 + id.hashCode()
    result = result * 31 + location_id.hashCode()
    result = result * 31 + api_event.hashCode()
    return result
  }

  override fun toString(): String = """
  |Remote_locations [
  |  project_id: $project_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  id: $id
  |  location_id: $location_id
  |  api_event: $api_event
  |]
  """.trimMargin()

  /**
   * Converts the three UUID columns and api_event to and from String; the Long columns and
   * json_string need no adapter.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val location_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteLocation.ApiEvent, String>
  )
}
