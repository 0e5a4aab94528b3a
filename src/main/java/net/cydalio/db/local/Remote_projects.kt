/*
 * Holds one stored project-event row, identified by UUIDs, with its region_id, its api_event, the
 * api_user_id, the api_batch_number and an optional JSON payload. Equality, hashing and text
 * output are written out over all seven properties, so any new constructor property has to be
 * added to each of them. The nested Adapter supplies the converters that store the UUIDs,
 * region_id and api_event as strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteProject

public data class Remote_projects(
  public val id: UUID,
  public val project_id: UUID,
  public val region_id: TargetBackendId,
  public val api_event: RemoteProject.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * Checks the properties in declaration order, returning false at the first difference; region_id
   * is compared through its own equals.
   */
  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_projects) return false
    if (id != other.id) return false
    if (project_id != other.project_id) return false
    if (region_id != other.region_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    return true
  }

  /**
   * Folds each property's hash with factor 31 in declaration order, with Int overflow wrapping. A
   * null json_string adds 0.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + project_id.hashCode()
    result = result * 31 + region_id.hashCode()
    result = result * 31 + api_event.hashCode()
    result = result * 31 + api_user_id.hashCode()
    result = result * 31 + api_batch_number.hashCode()
    result = result * 31 + (json_string?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = """
  |Remote_projects [
  |  id: $id
  |  project_id: $project_id
  |  region_id: $region_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * region_id is stored as a String through region_idAdapter, alongside the two UUID converters
   * and the api_event converter.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val region_idAdapter: ColumnAdapter<TargetBackendId, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteProject.ApiEvent, String>
  )
}
