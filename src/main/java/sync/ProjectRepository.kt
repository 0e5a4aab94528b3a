/*
 * Replays persisted project calls for sync: deleteById takes a RemoteProject from the callback,
 * sends the fetch, update or create request its API event names, and hands the result to
 * persistFromRemote. Each request binds an error handler and a RemoteModelResultMapper to the
 * record and runs through the shared ApiCallHelper. getLastUpdatedTimes calls the activity
 * endpoint directly and falls back to an empty map.
 */
package sync

import api.ProjectService
import app.network.SyncResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.RemoteDataHandler
import java.util.UUID
import kotlin.jvm.functions.Function3
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.logger.Lumber
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteProject
import org.joda.time.DateTime
import retrofit2.Call

class ProjectRepository(private val deps: AppDependencies, callback: ProjectRepository.Callback) : CallbackApiDelegate<ProjectWithUserInfo, RemoteProject, ProjectRepository.Callback>(deps, callback), ProjectRemoteStore {
    private val projectApi: ProjectService = super.getService(ProjectService::class)
    /**
     * Built once from the base class's formatter and shared by the three request builders.
     */
    private val dispatcher = ApiCallHelper(dateTimeFormatter)

    fun getApiDelegateDeps(): AppDependencies {
       return this.deps
    }

    override fun getFetchFunction(): (String, TargetBackend, Boolean) -> Call<List<ProjectWithUserInfo>> {
        return projectApi::getProjectsWithUserInfo
    }

    /**
     * The project id is ignored; the callback resets all of its data.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        getCallback().notifyDataReset()
    }

    /**
     * An unknown id returns before any request is sent.
     */
    override fun deleteById(remoteModelId: UUID) {
        val remoteModel = getCallback().getRemoteModel(remoteModelId)
            ?: return
        // Exhaustive over GET, UPDATE and POST with no else, so a new event breaks compilation
        // until a branch is added.
        val newData = when (remoteModel.apiEvent) {
            RemoteProject.ApiEvent.GET -> {
               fetchProject(remoteModel)
            }
            RemoteProject.ApiEvent.UPDATE -> {
               updateProject(remoteModel)
            }
            RemoteProject.ApiEvent.POST -> {
               createProject(remoteModel)
            }
        }
        getCallback().persistFromRemote(newData)
    }

    /**
     * Re-reads the project by projectId; unlike create and update, it needs no stored JSON.
     */
    private fun fetchProject(remoteProject: RemoteProject):  SyncResult.RemoteModelResult<ProjectWithUserInfo, RemoteProject>{
        return with(dispatcher) {
            val errorHandler = createErrorHandler<ProjectWithUserInfo, RemoteProject>(remoteProject)
            val mapper = RemoteModelResultMapper<ProjectWithUserInfo, RemoteProject>(remoteProject)
            val call = WrappedApiCall<ProjectWithUserInfo>(remoteProject) { projectApi.getProject(remoteProject.projectId)
            }
            execute(call, mapper, errorHandler)
        }
    }

    private fun createProject(remoteProject: RemoteProject):  SyncResult.RemoteModelResult<ProjectWithUserInfo, RemoteProject>{
        return with(dispatcher) {
            val errorHandler = createErrorHandler<ProjectWithUserInfo, RemoteProject>(remoteProject)
            val mapper = RemoteModelResultMapper<ProjectWithUserInfo, RemoteProject>(remoteProject)
            // A null jsonString throws inside the lambda. The backend comes from the last device
            // user's primary region, or TargetBackendId.UNKNOWN when there is no user or no
            // region.
            val call = WrappedApiCall<ProjectWithUserInfo>(remoteProject) { projectApi.createProject(
                    JsonString(remoteProject.jsonString!!), TargetBackend.fromId(getApiDelegateDeps().appLibrary.getLastDeviceUser()?.accountPrimaryRegion ?: TargetBackendId.UNKNOWN))
            }
            execute(call, mapper, errorHandler)
        }
    }

    private fun updateProject(remoteProject: RemoteProject):  SyncResult.RemoteModelResult<ProjectWithUserInfo, RemoteProject>{
        return with(dispatcher) {
            val errorHandler = createErrorHandler<ProjectWithUserInfo, RemoteProject>(remoteProject)
            val mapper = RemoteModelResultMapper<ProjectWithUserInfo, RemoteProject>(remoteProject)
            // Sends the stored JSON to the record's projectId; a null jsonString throws, as in
            // create.
            val call = WrappedApiCall<ProjectWithUserInfo>(remoteProject) { projectApi.updateProject(
                    remoteProject.projectId, JsonString(remoteProject.jsonString!!))
            }
            execute(call, mapper, errorHandler)
        }
    }

    override fun getLastUpdatedTimes(projectId: UUID): Map<String, DateTime> {
        // One silent and two logging handlers fill the three slots; each answers an exception with
        // an empty map.
        val errorHandler = ErrorDispatcher(
                SILENT_HANDLER,
                LOGGING_HANDLER,
                LOGGING_HANDLER
        )
        return executeCall(dateTimeFormatter, apiCallOnSuccessForNonNullValue(), errorHandler) {
            projectApi.getProjectActivity(projectId)
        }
    }

    // Falls back to an empty map on failure, optionally logging the exception.
    private class MapErrorHandler(private val log: Boolean): ErrorDispatcher.ExceptionHandler<Exception, Map<String, DateTime>> {
        /**
         * An empty result means a caller sees the same map for a handled failure as for a response
         * with no entries.
         */
        override fun handle(exception: Exception): Map<String, DateTime> {
            if (log) {
                Lumber.logger.d(exception)
            }
            return mapOf()
        }
    }

    /**
     * One type combines all three roles, so one object supplies records, persists results and
     * resets data.
     */
    interface Callback: CallbackApiDelegate.ApiDelegateCallback<ProjectWithUserInfo, RemoteProject>, RemoteDataHandler<ProjectWithUserInfo>, RemoteDataObserver<ProjectWithUserInfo, RemoteProject>

    companion object {
        const val FETCH_LIMIT = 8

        /**
         * Stateless apart from the log flag, so one instance of each serves every call.
         */
        private val SILENT_HANDLER = MapErrorHandler(log = false)
        private val LOGGING_HANDLER = MapErrorHandler(log = true)
    }
}
