/*
 * Builds a Remote_teams.Adapter. The columns id, team_id and project_id share one UUID adapter,
 * and api_event uses the RemoteTeam ApiEvent enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_teams
import net.cydalio.models.remoteModels.RemoteTeam

object RemoteTeamAdapter {
  /**
   * The enum adapter is typed to RemoteTeam.ApiEvent, so an adapter for another model's events
   * will not compile here.
   */
  fun create(apiEventAdapter: EnumColumnAdapter<RemoteTeam.ApiEvent>, uuidColumnAdapter: UuidColumnAdapter) = Remote_teams.Adapter(
    idAdapter = uuidColumnAdapter,
    team_idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    api_eventAdapter = apiEventAdapter
  )
}
