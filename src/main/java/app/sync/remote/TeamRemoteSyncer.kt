/*
 * Runs queued team API calls stored in a DAO. next returns the top persisted call. remove loads a
 * call by id, runs the TeamApi request that matches its GET, POST, UPDATE or DELETE event and
 * hands the result to the observer to persist. GET, POST and UPDATE go through the helper's
 * execute with a Team result mapper. DELETE builds an ApiCallHandler with an empty-result mapper,
 * because that call yields Void.
 */
package app.sync.remote

import api.TeamApi
import app.date.iso.IsoDateHelperHolder
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Team
import net.cydalio.models.remoteModels.RemoteTeam
import net.cydalio.models.remoteModels.RemoteTeam.ApiEvent
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class TeamRemoteSyncer(
    private val endpoint: TeamApi,
    private val teamsRemoteDao: RemoteModelDao<RemoteTeam, UUID>,
    private val responseHandler: RemoteDataObserver<in Team, RemoteTeam>,
    private val apiCallHelper: IsoDateHelperHolder
): RemoteModelIterator<RemoteTeam> {

    override fun next(): RemoteTeam? {
        return teamsRemoteDao.findTopPersistedApiCall()
    }

    /**
     * An id with no stored call is silently ignored; otherwise the call is executed and its result
     * persisted.
     */
    override fun remove(remoteModelId: UUID) {
        val apiCall = teamsRemoteDao.findById(remoteModelId)
        if (apiCall != null) {
            // Used as an expression without else, this when must cover every ApiEvent, so a new
            // event value will not compile until it is handled here.
            val result = when (apiCall.apiEvent) {
                ApiEvent.GET -> {
                    val helper = apiCallHelper.helper
                    val errorHandler = helper.createErrorHandler<Team, RemoteTeam>(apiCall)
                    val mapper = RemoteModelResultMapper<Team, RemoteTeam>(apiCall)
                    val wrapped = WrappedApiCall<Team>(apiCall) {
                        // Every event needs projectId; the !! throws if the stored call has none.
                        endpoint.getTeam(apiCall.projectId!!, apiCall.localModelId)
                    }

                    helper.execute(
                        wrapped,
                        mapper,
                        errorHandler)
                }
                ApiEvent.POST -> {
                    val helper = apiCallHelper.helper
                    val errorHandler = helper.createErrorHandler<Team, RemoteTeam>(apiCall)
                    val mapper = RemoteModelResultMapper<Team, RemoteTeam>(apiCall)
                    val wrapped = WrappedApiCall<Team>(apiCall) {
                        // POST and UPDATE also need the stored JSON body, and a null jsonString
                        // throws.
                        endpoint.createTeam(apiCall.projectId!!, JsonString(apiCall.jsonString!!))
                    }
                    helper.execute(
                        wrapped,
                        mapper,
                        errorHandler)
                }
                ApiEvent.UPDATE -> {
                    val helper = apiCallHelper.helper
                    val errorHandler = helper.createErrorHandler<Team, RemoteTeam>(apiCall)
                    val mapper = RemoteModelResultMapper<Team, RemoteTeam>(apiCall)
                    val wrapped = WrappedApiCall<Team>(apiCall) {
                        endpoint.updateTeam(apiCall.projectId!!, apiCall.localModelId, JsonString(apiCall.jsonString!!))
                    }

                    helper.execute(
                        wrapped,
                        mapper,
                        errorHandler)
                }
                ApiEvent.DELETE -> {
                    val helper = apiCallHelper.helper
                    val handler = helper.createErrorHandler<Team, RemoteTeam>(apiCall)
                    val deleteCall = WrappedApiCall<Void>(apiCall) {
                        endpoint.deleteTeam(apiCall.projectId!!, apiCall.localModelId)
                    }

                    // The helper's formatter is passed straight to the handler, and
                    // EmptyResultMapper means the result carries no Team body.
                    ApiCallHandler(
                        helper.formatter,
                        deleteCall,
                        EmptyResultMapper<Team, RemoteTeam>(apiCall),
                        handler).execute()
                }
            }

            // All four branches produce a result of one type, and each result reaches the observer
            // the same way.
            responseHandler.persistFromRemote(result)
        }
    }
}
