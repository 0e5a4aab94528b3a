/*
 * Sends one queued project change to the server and gives the result to an observer. RemoteProject
 * records know only three events: update, create and get, with no delete or restore branch. Each
 * call goes through the helper's execute with a result mapper and an error handler built for the
 * record. Results are typed as ProjectWithUserInfo rather than a plain model.
 */
package app.sync.remote

import api.ProjectService
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.remoteModels.RemoteProject

internal class RemoteProjectSyncer(
    private val endpoint: ProjectService,
    private val remoteDao: RemoteModelDao<RemoteProject, UUID>,
    private val responseHandler: RemoteDataObserver<ProjectWithUserInfo, RemoteProject>,
    private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteProject> {
    override fun remove(remoteModelId: UUID) {
        // If no record has this id, remove returns without a request or an observer call.
        val remoteProject = remoteDao.findById(remoteModelId) ?: return
        // The when must cover every ApiEvent value, because its result is used.
        val result = when (remoteProject.apiEvent) {
            RemoteProject.ApiEvent.UPDATE -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteProject) {
                        // Only the JSON body is asserted here; projectId is passed as it stands.
                        endpoint.updateProject(
                            remoteProject.projectId,
                            JsonString(remoteProject.jsonString!!)
                        )
                    },
                    RemoteModelResultMapper<ProjectWithUserInfo, RemoteProject>(remoteProject),
                    apiCallHelper.helper.createErrorHandler<ProjectWithUserInfo, RemoteProject>(remoteProject)
                )
            }
            RemoteProject.ApiEvent.POST -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteProject) {
                        // Create sends no project id; it passes the body and a target backend
                        // resolved from the record's regionId by TargetBackend.fromId.
                        endpoint.createProject(
                            JsonString(remoteProject.jsonString!!),
                            TargetBackend.fromId(remoteProject.regionId)
                        )
                    },
                    RemoteModelResultMapper<ProjectWithUserInfo, RemoteProject>(remoteProject),
                    apiCallHelper.helper.createErrorHandler<ProjectWithUserInfo, RemoteProject>(remoteProject)
                )
            }
            RemoteProject.ApiEvent.GET -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteProject) {
                        // Get needs only the project id and sends no body.
                        endpoint.getProject(remoteProject.projectId)
                    },
                    RemoteModelResultMapper<ProjectWithUserInfo, RemoteProject>(remoteProject),
                    apiCallHelper.helper.createErrorHandler<ProjectWithUserInfo, RemoteProject>(remoteProject)
                )
            }
        }
        // Each branch's result reaches the observer through this one call.
        responseHandler.persistFromRemote(result)
    }

    override fun next(): RemoteProject? {
        // The DAO's top queued call, or null, is returned unchanged.
        return remoteDao.findTopPersistedApiCall()
    }
}
