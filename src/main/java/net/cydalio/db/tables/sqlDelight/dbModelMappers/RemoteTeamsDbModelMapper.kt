/*
 * Copies each column of a stored remote-team row into the matching RemoteTeam parameter; nothing
 * is converted, so a column whose type no longer matches its parameter fails to compile here.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_teams
import net.cydalio.models.remoteModels.RemoteTeam

object RemoteTeamsDbModelMapper : DbModelMapper<RemoteTeam, Remote_teams> {
    override fun Remote_teams.mapToModel():  RemoteTeam {
        return RemoteTeam(
            id =  id,
            teamId =  team_id,
            projectId = project_id,
            apiEvent =  api_event,
            apiUserId =  api_user_id,
            apiBatchNumber =  api_batch_number,
            jsonString =  json_string
        )
    }
}
