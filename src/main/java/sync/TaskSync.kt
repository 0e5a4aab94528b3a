/*
 * Synchronises tasks, in their TaskWithUserIds form, with the server through SyncFetcher, and also
 * serves as a RemoteTaskSyncListener. deleteById fetches a stored RemoteTask through the callback
 * and dispatches on its apiEvent to one of five builders: GET, POST, UPDATE, DELETE or RESTORE. It
 * then passes the executed result to callback.persistFromRemote. Each builder wraps one TaskApi
 * call with a result mapper and an error handler tied to the same record. deleteByProject forwards
 * project resets to the callback.
 */
package sync

import api.TaskApi
import app.remote.RemoteDataObserver
import app.sync3.ProjectRemoteDataHandler
import app.sync2.JsonString
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.models.remoteModels.RemoteTask
import app.network.SyncResult.RemoteModelResult
import retrofit2.Call
import java.util.UUID

class TaskSync(
    deps: AppDependencies,
    callback: TaskSyncCallback
) : SyncFetcher<TaskWithUserIds, RemoteTask, TaskSync.TaskSyncCallback>(deps, callback), RemoteTaskSyncListener {

    /**
     * The callback combines record lookup and persistence, project reset and remote data
     * observation for tasks.
     */
    interface TaskSyncCallback : SyncFetcher.Callback<TaskWithUserIds, RemoteTask>, ProjectRemoteDataHandler<TaskWithUserIds>,
        RemoteDataObserver<TaskWithUserIds, RemoteTask>
    private val taskApi = getService(TaskApi::class) as TaskApi
    private val requestBuilder = ApiCallHelper(dateTimeFormatter)

    /**
     * taskApi::listTasks receives the fetcher's three arguments unchanged on each fetch.
     */
    override val fetchFunction: (UUID, String, Boolean) -> Call<List<TaskWithUserIds>>
        get() = taskApi::listTasks

    /**
     * The update also sends isSystemGenerated as its first argument, alongside the ids and the
     * JSON body; a null jsonString throws NullPointerException when the call runs.
     */
    private fun buildUpdateRequest(remoteTask: RemoteTask): RemoteModelResult<TaskWithUserIds, RemoteTask> {
        return requestBuilder.execute(WrappedApiCall(remoteTask) { taskApi.updateTask(remoteTask.isSystemGenerated, remoteTask.projectId, remoteTask.taskId, JsonString(remoteTask.jsonString!!)) },
            RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask), requestBuilder.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)) as RemoteModelResult<TaskWithUserIds, RemoteTask>
    }

    /**
     * As in the check item sync, deletion bypasses requestBuilder.execute and maps through an
     * EmptyResultMapper seeded from the record.
     */
    private fun buildDeleteRequest(remoteTask: RemoteTask): RemoteModelResult<TaskWithUserIds, RemoteTask> {
        return ApiCallHandler(
            requestBuilder.formatter,
            WrappedApiCall(remoteTask) { taskApi.deleteTask(remoteTask.projectId, remoteTask.taskId) },
            EmptyResultMapper<TaskWithUserIds, RemoteTask>(remoteTask),
            requestBuilder.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)
        ).execute() as RemoteModelResult<TaskWithUserIds, RemoteTask>
    }

    private fun buildGetRequest(remoteTask: RemoteTask): RemoteModelResult<TaskWithUserIds, RemoteTask> {
        return requestBuilder.execute(WrappedApiCall(remoteTask) { taskApi.getTask(remoteTask.projectId, remoteTask.taskId) },
            RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask), requestBuilder.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)) as RemoteModelResult<TaskWithUserIds, RemoteTask>
    }

    /**
     * Creation is keyed by project only and requires a non-null jsonString.
     */
    private fun buildPostRequest(remoteTask: RemoteTask): RemoteModelResult<TaskWithUserIds, RemoteTask> {
        return requestBuilder.execute(WrappedApiCall(remoteTask) { taskApi.createTask(remoteTask.projectId, JsonString(remoteTask.jsonString!!)) },
                RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask), requestBuilder.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)) as RemoteModelResult<TaskWithUserIds, RemoteTask>
    }

    /**
     * A restore sends no payload and maps its response the same way as GET.
     */
    private fun buildRestoreRequest(remoteTask: RemoteTask): RemoteModelResult<TaskWithUserIds, RemoteTask> {
        return requestBuilder.execute(WrappedApiCall(remoteTask) { taskApi.restoreTask(remoteTask.projectId, remoteTask.taskId) },
            RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask), requestBuilder.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)) as RemoteModelResult<TaskWithUserIds, RemoteTask>
    }

    /**
     * A null project id throws NullPointerException here before any reset.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        (callback as ProjectRemoteDataHandler<TaskWithUserIds>).resetProject(idOfProjectThisMayBelongTo!!)
    }

    /**
     * A missing record leaves nothing to do; otherwise every ApiEvent, RESTORE included, ends in
     * exactly one persistFromRemote call.
     */
    override fun deleteById(remoteModelId: UUID) {
        callback.findRemoteModel(remoteModelId)?.let { remoteTask ->
            callback.persistFromRemote(when(remoteTask.apiEvent) {
                RemoteTask.ApiEvent.GET -> {
                    buildGetRequest(remoteTask)
                }
                RemoteTask.ApiEvent.POST -> {
                    buildPostRequest(remoteTask)
                }
                RemoteTask.ApiEvent.UPDATE -> {
                    buildUpdateRequest(remoteTask)
                }
                RemoteTask.ApiEvent.DELETE -> {
                    buildDeleteRequest(remoteTask)
                }
                RemoteTask.ApiEvent.RESTORE -> {
                    buildRestoreRequest(remoteTask)
                }
            })
        }
    }
}
