/*
 * Holds one row of the Remote_teams table: a team within a project, with its event type, user id,
 * batch number and optional JSON text.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteTeam
import java.util.UUID

data class Remote_teams(
  val id: UUID,
  val team_id: UUID,
  val project_id: UUID,
  val api_event: RemoteTeam.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  override fun toString(): String = """
  |Remote_teams [
  |  id: $id
  |  team_id: $team_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Only the UUID and event columns need a conversion to stored Strings, while the Long and
   * String? columns map directly.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val team_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteTeam.ApiEvent, String>
  )
}
