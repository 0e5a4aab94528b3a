/*
 * Holds one stored multi-hyperlink event row that links a multi_hyperlink UUID to a sheet and
 * project, together with its api_event, the api_user_id, the api_batch_number and an optional JSON
 * payload. Equality, hashing and the printable form are hand-written over all eight properties.
 * Each of them must be updated whenever a constructor property is added, or the new field will not
 * affect comparison or output. The nested Adapter carries the UUID and api_event converters used
 * when the row is stored or read.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

public data class Remote_multi_hyperlinks(
  public val id: UUID,
  public val multi_hyperlink_id: UUID,
  public val sheet_id: UUID,
  public val project_id: UUID,
  public val api_event: RemoteMultiHyperlink.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * Returns true only when every property matches, checking them in declaration order; a null
   * json_string matches only null.
   */
  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_multi_hyperlinks) return false
    if (id != other.id) return false
    if (multi_hyperlink_id != other.multi_hyperlink_id) return false
    if (sheet_id != other.sheet_id) return false
    if (project_id != other.project_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    return true
  }

  /**
   * Uses the 31-multiplier fold in declaration order, so the same values placed in different
   * fields give different hashes. Long fields hash as their high and low 32 bits XORed together,
   * so an api_user_id of 5 adds 5.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + multi_hyperlink_id.hashCode()
    result = result * 31 + sheet_id.hashCode()
    result = result * 31 + project_id.hashCode()
    result = result * 31 + api_event.hashCode()
    result = result * 31 + api_user_id.hashCode()
    result = result * 31 + api_batch_number.hashCode()
    result = result * 31 + (json_string?.hashCode() ?: 0)
    return result
  }

  /**
   * Prints each property on its own line after trimMargin removes the margin up to '|'.
   */
  override fun toString(): String = """
  |Remote_multi_hyperlinks [
  |  id: $id
  |  multi_hyperlink_id: $multi_hyperlink_id
  |  sheet_id: $sheet_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Provides one converter for each of the four UUID columns and one for api_event; the numeric
   * and JSON columns pass through unconverted.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val multi_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
    public val sheet_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteMultiHyperlink.ApiEvent, String>
  )
}
