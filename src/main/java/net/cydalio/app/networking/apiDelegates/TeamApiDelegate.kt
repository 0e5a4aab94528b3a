/*
 * Connects the team endpoints of TeamApi to the project-model dispatcher, supplying a function
 * reference for each event teams support.
 */
package net.cydalio.app.networking.apiDelegates

import api.TeamApi
import net.cydalio.models.Team
import net.cydalio.models.remoteModels.RemoteTeam
import sync.AppDependencies
import sync.SyncSource

class TeamApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Team, RemoteTeam>):
        BaseApiDelegateForProjectModel<Team, RemoteTeam, SyncSource<Team, RemoteTeam>>(apiDelegateDeps, callback) {
    /**
     * Created once per delegate through createApi; every endpoint reference below is bound to this
     * instance.
     */
    private val teamService = createApi(TeamApi::class)

    override fun getPostFunction(remoteModel: RemoteTeam) = teamService::createTeam
    override fun getUpdateFunction(remoteModel: RemoteTeam) = teamService::updateTeam
    /**
     * Batch listing is bound to listTeams.
     */
    override fun getBatchFunction() = teamService::listTeams

    override fun getDeleteFunction(remoteModel: RemoteTeam) = teamService::deleteTeam

    /**
     * Only four events are mapped here, so RESTORE and MODEL_SPECIFIC are never chosen for teams
     * and their throwing defaults are not reached.
     */
    override fun getApiEvent(remoteModel: RemoteTeam): ApiEvent {
        return when (remoteModel.apiEvent)  {
            RemoteTeam.ApiEvent.GET -> ApiEvent.GET
            RemoteTeam.ApiEvent.POST -> ApiEvent.POST
            RemoteTeam.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteTeam.ApiEvent.DELETE -> ApiEvent.DELETE
        }
    }

    override fun getGetFunction(remoteModel: RemoteTeam) = teamService::getTeam
}
