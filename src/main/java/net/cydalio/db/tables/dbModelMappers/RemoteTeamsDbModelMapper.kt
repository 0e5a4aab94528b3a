/*
 * Turns a Remote_teams row into a RemoteTeam model, copying team, project, api and JSON columns
 * one to one.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_teams
import net.cydalio.models.remoteModels.RemoteTeam

internal object RemoteTeamsDbModelMapper : DbModelMapper<RemoteTeam, Remote_teams> {

    /**
     * Pure field copy with no conversion.
     */
    override fun Remote_teams.mapToModel(): RemoteTeam {
        return RemoteTeam(
                id = id,
                teamId = team_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }

}
