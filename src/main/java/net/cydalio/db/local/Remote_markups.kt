/*
 * Holds one stored markup-event row that ties a markup UUID to its sheet and project, records the
 * api_event, the api_user_id and the api_batch_number, and may carry a JSON payload. Equality,
 * hashing and text output each walk all eight properties explicitly, so a new constructor property
 * must be added to all three by hand. The nested Adapter supplies the converters that turn UUIDs
 * and api_event into stored strings and back.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteMarkup

public data class Remote_markups(
  public val id: UUID,
  public val markup_id: UUID,
  public val sheet_id: UUID,
  public val project_id: UUID,
  public val api_event: RemoteMarkup.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * Fails fast on the first differing property. Identity is checked first, so comparing a row with
   * itself skips the field checks.
   */
  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_markups) return false
    if (id != other.id) return false
    if (markup_id != other.markup_id) return false
    if (sheet_id != other.sheet_id) return false
    if (project_id != other.project_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    return true
  }

  /**
   * Combines the hashes with factor 31 in declaration order; for example, if the total after id is
   * 2 and markup_id hashes to 7, the running value becomes 2*31+7 = 69. A null json_string
   * contributes 0.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + markup_id.hashCode()
    result = result * 31 + sheet_id.hashCode()
    result = result * 31 + project_id.hashCode()
    result = result * 31 + api_event.hashCode()
    result = result * 31 + api_user_id.hashCode()
    result = result * 31 + api_batch_number.hashCode()
    result = result * 31 + (json_string?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips everything up to each leading '|' and drops the blank first and last lines,
   * leaving one property per indented line.
   */
  override fun toString(): String = """
  |Remote_markups [
  |  id: $id
  |  markup_id: $markup_id
  |  sheet_id: $sheet_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Has no entries for api_user_id, api_batch_number or json_string, because those columns are
   * kept as they are.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val markup_idAdapter: ColumnAdapter<UUID, String>,
    public val sheet_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteMarkup.ApiEvent, String>
  )
}
