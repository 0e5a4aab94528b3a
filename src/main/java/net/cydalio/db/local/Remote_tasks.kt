/*
 * Holds one remote task row as an immutable value: UUID keys, of which team_id and location_id may
 * be null, an is_system_generated flag, an ApiEvent, two Long numbers and optional JSON text.
 * equals, hashCode and toString all cover the same ten properties, so rows match only when every
 * column matches, nulls included.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTask

public data class Remote_tasks(
  public val id: UUID,
  public val task_id: UUID,
  public val team_id: UUID?,
  public val location_id: UUID?,
  public val project_id: UUID,
  public val is_system_generated: Boolean,
  public val api_event: RemoteTask.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * Two null team_id or location_id values compare as equal, while a null against any UUID makes
   * the rows unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_tasks) return false
    if (id != other.id) return false
    if (task_id != other.task_id) return false
    if (team_id != other.team_id) return false
    if (location_id != other.location_id) return false
    if (project_id != other.project_id) return false
    if (is_system_generated != other.is_system_generated) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    return true
  }

  /**
   * Each nullable property contributes 0 when null, so a row with no team_id hashes as if that
   * property's hash were 0; the Boolean flag adds its own hash.
   */
  public override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + task_id.hashCode()
    result = 31 * result + (team_id?.hashCode() ?: 0)
    result = 31 * result + (location_id?.hashCode() ?: 0)
    result = 31 * result + project_id.hashCode()
    result = 31 * result + is_system_generated.hashCode()
    result = 31 * result + api_event.hashCode()
    result = 31 * result + api_user_id.hashCode()
    result = 31 * result + api_batch_number.hashCode()
    result = 31 * result + (json_string?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String = """
  |Remote_tasks [
  |  id: $id
  |  task_id: $task_id
  |  team_id: $team_id
  |  location_id: $location_id
  |  project_id: $project_id
  |  is_system_generated: $is_system_generated
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Adapters exist for all five UUID columns, including the nullable team_id and location_id, and
   * for ApiEvent; the Boolean flag and the Long columns have none.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val task_idAdapter: ColumnAdapter<UUID, String>,
    public val team_idAdapter: ColumnAdapter<UUID, String>,
    public val location_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteTask.ApiEvent, String>
  )
}
