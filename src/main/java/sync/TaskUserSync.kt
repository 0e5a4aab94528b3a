/*
 * Synchronises task users with the server and, unlike the task and check item syncs, handles a
 * creation conflict. deleteById looks up the stored RemoteTaskUser and acts only on POST, GET and
 * DELETE. GET and DELETE results go to callback.persistFromRemote, while buildPostRequest delivers
 * its own result. For POST, TaskUserConflictHandler wraps the standard error handler: a 409
 * carrying a task user in its body becomes a result sent to callback.onRemoteData. Every other
 * error goes to the wrapped handler, and its result goes to persistFromRemote.
 */
package sync

import api.TaskUserService
import app.remote.RemoteDataObserver
import com.squareup.moshi.Moshi
import app.sync3.ProjectRemoteDataHandler
import app.sync2.JsonString
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.models.TaskUser
import net.cydalio.models.remoteModels.RemoteTaskUser
import app.network.SyncResult.RemoteModelResult
import retrofit2.Call
import java.util.UUID

class TaskUserSync(
    private val moshi: Moshi,
    deps: AppDependencies,
    callback: TaskUserSyncCallback
) : SyncFetcher<TaskUser, RemoteTaskUser, TaskUserSync.TaskUserSyncCallback>(deps, callback) {

    private val requestBuilder = ApiCallHelper(dateTimeFormatter)
    /**
     * The getter reads api on each access, so listTaskUsers gets the fetcher's three arguments
     * unchanged.
     */
    override val fetchFunction: (UUID, String, Boolean) -> Call<List<TaskUser>>
        get() = api::listTaskUsers

    private val api: TaskUserService = getService(TaskUserService::class)

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        (callback as ProjectRemoteDataHandler<TaskUser>).resetProject(idOfProjectThisMayBelongTo!!)
    }

    /**
     * Returns nothing because it chooses the callback method itself; a fresh handler for each call
     * keeps the conflict flag from carrying over between requests.
     */
    private fun buildPostRequest(remoteTaskUser: RemoteTaskUser) {
        val errorHandler = TaskUserConflictHandler(
            moshi,
            remoteTaskUser,
            requestBuilder.createErrorHandler<TaskUser, RemoteTaskUser>(remoteTaskUser)
        )
        val result = requestBuilder.execute(WrappedApiCall(remoteTaskUser) {
            api.createTaskUser(remoteTaskUser.projectId, JsonString(remoteTaskUser.jsonString!!))
        }, RemoteModelResultMapper<TaskUser, RemoteTaskUser>(remoteTaskUser), errorHandler)
        // A conflict hands the server's copy to onRemoteData
        if (errorHandler.isConflicted()) {
            callback.onRemoteData(result)
        } else {
            callback.persistFromRemote(result)
        }
    }

    /**
     * Answers a 409 conflict itself and passes every other error to delegate. For example, a
     * ClientException with httpStatus 409 and a JSON task user body yields a result built from
     * that task user and sets conflicted. A 409 with a blank body, a body that fails to parse, or
     * a status of 500 all go to delegate.
     */
    private class TaskUserConflictHandler (
        private val moshi: Moshi,
        private val remoteTaskUser: RemoteTaskUser,
        private val delegate: ErrorHandler<RemoteModelResult<TaskUser, RemoteTaskUser>>
    ) : ErrorHandler<RemoteModelResult<out TaskUser, out RemoteTaskUser>> {
        /**
         * Only onError sets this flag and nothing resets it; buildPostRequest reads it after
         * execute returns.
         */
        private var conflicted = false;

        // A 409 response may carry the server's task user as JSON in its body
        private fun parseConflict(t: Throwable): TaskUser? {
            // Anything other than a ClientException with status 409 returns null at once.
            if (t is ClientException && t.httpStatus == 409) {
                val s = t.errorString
                if (!s.isNullOrBlank()) {
                    try {
                        // Parse failures are swallowed so that the error falls back to delegate;
                        // fromJson may also return null, with the same effect.
                        return moshi.adapter<TaskUser>(TaskUser::class.java).fromJson(s)
                    } catch (e: Exception) { }
                }

            }
            return null;
        }

        fun isConflicted() : Boolean {
            return conflicted;
        }

        override fun onError(t: Throwable): RemoteModelResult<TaskUser, RemoteTaskUser> {
            val taskUser =  parseConflict(t)
            return if (taskUser == null) {
                delegate.onError(t)
            } else{
                conflicted = true
                // The result pairs the server's task user with the local record.
                RemoteModelResult<TaskUser, RemoteTaskUser>(taskUser, remoteTaskUser, false)
            }
        }
    }

    /**
     * Adds onRemoteData as the destination for a conflicted POST.
     */
    interface TaskUserSyncCallback : SyncFetcher.Callback<TaskUser, RemoteTaskUser>, ProjectRemoteDataHandler<TaskUser>, RemoteDataObserver<TaskUser, RemoteTaskUser> {
        fun onRemoteData(newDataFromRemote: RemoteModelResult<TaskUser, RemoteTaskUser>)
    }

    private fun buildGetRequest(remoteTaskUser: RemoteTaskUser): RemoteModelResult<TaskUser, RemoteTaskUser> {
        return requestBuilder.execute(
            WrappedApiCall(remoteTaskUser) { api.getTaskUser(remoteTaskUser.projectId, remoteTaskUser.taskUserId) },
            RemoteModelResultMapper<TaskUser, RemoteTaskUser>(remoteTaskUser),
            requestBuilder.createErrorHandler<TaskUser, RemoteTaskUser>(remoteTaskUser)
        ) as RemoteModelResult<TaskUser, RemoteTaskUser>
    }

    /**
     * Deletion builds ApiCallHandler directly with an EmptyResultMapper, as the other syncs do.
     */
    private fun buildDeleteRequest(remoteTaskUser: RemoteTaskUser): RemoteModelResult<TaskUser, RemoteTaskUser> {
        val errorHandler = requestBuilder.createErrorHandler<TaskUser, RemoteTaskUser>(remoteTaskUser)
        return ApiCallHandler(requestBuilder.formatter, WrappedApiCall(remoteTaskUser) {
            api.deleteTaskUser(remoteTaskUser.projectId, remoteTaskUser.taskUserId)
        }, EmptyResultMapper<TaskUser, RemoteTaskUser>(remoteTaskUser), errorHandler).execute() as RemoteModelResult<TaskUser, RemoteTaskUser>
    }
    /**
     * Any ApiEvent other than POST, GET or DELETE is ignored, as is an id with no stored record.
     */
    override fun deleteById(remoteModelId: UUID) {
        callback.findRemoteModel(remoteModelId)?.let { remoteTaskUser ->
            when(remoteTaskUser.apiEvent) {
                RemoteTaskUser.ApiEvent.POST -> {
                    buildPostRequest(remoteTaskUser)
                }
                RemoteTaskUser.ApiEvent.GET -> {
                    callback.persistFromRemote(buildGetRequest( remoteTaskUser))
                }
                RemoteTaskUser.ApiEvent.DELETE -> {
                    callback.persistFromRemote(buildDeleteRequest(remoteTaskUser))
                }
                else -> {}
            }
        }
    }
}
