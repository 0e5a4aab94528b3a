/*
 * Syncs queued task user records against TaskUserService and feeds the results back to the
 * RemoteDataObserver, with special handling for create conflicts. remove() loads a record and
 * sends GET and DELETE results straight to persistFromRemote, while POST goes through createUser.
 * createUser wraps the helper's error handler in UserConflictHandler, which turns a 409 response
 * carrying a TaskUser body into a result and records that it did so. After the call, that flag
 * decides whether the result goes to TaskUserRepository.onRemoteData or to persistFromRemote.
 */
package app.sync.remote

import api.TaskUserService
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import com.squareup.moshi.Moshi
import app.date.iso.IsoDateHelperHolder
import app.sync2.JsonString
import net.cydalio.app.db.curation.TaskUserRepository
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.TaskUser
import net.cydalio.models.remoteModels.RemoteTaskUser
import app.network.SyncResult.RemoteModelResult
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.ErrorHandler
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class TaskUserSyncer(
    private val endpoint: TaskUserService,
    private val taskUsersRemoteDao: RemoteModelDao<RemoteTaskUser, UUID>,
    private val responseHandler: RemoteDataObserver<TaskUser, RemoteTaskUser>,
    private val apiCallHelper: IsoDateHelperHolder,
    private val moshi: Moshi
) : RemoteModelIterator<RemoteTaskUser> {

    override fun next(): RemoteTaskUser? = taskUsersRemoteDao.findTopPersistedApiCall()

    private fun createUser(remoteTaskUser: RemoteTaskUser) {

        // A new handler is made for each call, so its conflicted flag reflects only this request;
        // it must be read after execute returns, since onError sets it during the call.
        val userConflictHandler = UserConflictHandler(moshi, remoteTaskUser,
            apiCallHelper.helper.createErrorHandler<TaskUser, RemoteTaskUser>(remoteTaskUser))
        val syncResult = apiCallHelper.helper.execute(apiCall = WrappedApiCall(remoteTaskUser,
            call = {
                endpoint.createTaskUser(
                    projectId = remoteTaskUser.projectId,
                    body = JsonString(remoteTaskUser.jsonString!!))
            }),
            modelResultMapper = RemoteModelResultMapper<TaskUser, RemoteTaskUser>(remoteTaskUser),
            errorDispatcher = userConflictHandler)

        // If we verify that this object has been conflicted, we should send the responsehandler the
        // conflictedUser
        if (userConflictHandler.wasConflicted()) {
            // On a conflict the result is delivered only when the observer is a
            // TaskUserRepository, which the smart cast allows to receive onRemoteData; any other
            // observer gets nothing for this record.
            if (responseHandler is TaskUserRepository)
                responseHandler.onRemoteData(syncResult)
        } else
        responseHandler.persistFromRemote(syncResult)
    }

    override fun remove(remoteModelId: UUID) {
        // A missing record ends the method with no request.
        val remoteTaskUser = taskUsersRemoteDao.findById(remoteModelId) ?: return

        when (remoteTaskUser.apiEvent) {
            RemoteTaskUser.ApiEvent.GET -> {
                responseHandler.persistFromRemote(apiCallHelper.helper.execute(
                    apiCall = WrappedApiCall(remoteTaskUser,
                        call = {
                            endpoint.getTaskUser(remoteTaskUser.projectId!!, remoteTaskUser.localModelId)
                        }),
                    modelResultMapper = RemoteModelResultMapper<TaskUser, RemoteTaskUser>(remoteTaskUser),
                    errorDispatcher = apiCallHelper.helper.createErrorHandler<TaskUser, RemoteTaskUser>(remoteTaskUser)))
            }
            // Creation needs conflict handling, so POST is delegated rather than built inline.
            RemoteTaskUser.ApiEvent.POST -> createUser(remoteTaskUser)

            RemoteTaskUser.ApiEvent.DELETE -> {
                responseHandler.persistFromRemote(
                        ApiCallHandler(
                                apiCallHelper.helper.getFormatter(), WrappedApiCall(remoteTaskUser,
                                call = {
                                    endpoint.deleteTaskUser(
                                            remoteTaskUser.projectId!!, remoteTaskUser.localModelId)
                                }),
                                onSuccess = EmptyResultMapper<TaskUser, RemoteTaskUser>(remoteTaskUser),
                                onError = apiCallHelper.helper.createErrorHandler<TaskUser, RemoteTaskUser>(remoteTaskUser)
                        ).execute())
            }
        }
    }

    // In order to handle object conflicts when saving taskusers, we create an error handler that keeps track of
    // whether or not a taskUser has been conflicted and parses the conflicting object returned in the response
    private class UserConflictHandler constructor(
        private val moshi: Moshi,
        private val remoteTaskUser: RemoteTaskUser,
        private val delegate: ErrorHandler<RemoteModelResult<TaskUser, RemoteTaskUser>>
    ) : ErrorHandler<RemoteModelResult<TaskUser, RemoteTaskUser>> {
        /**
         * Starts false and becomes true only in onError, once a conflicting user has been parsed.
         */
        private var conflicted = false

        fun wasConflicted() = conflicted

        override fun onError(throwable: Throwable): RemoteModelResult<TaskUser, RemoteTaskUser> {
            // Example: a ClientException with status 409 and a TaskUser JSON body yields that
            // user, sets the flag and returns the user paired with the queued record. A 404, a 409
            // with a blank body, or any other exception type falls through to the delegate
            // unchanged.
            val conflictedUser = parseConflictUser(throwable)

            if (conflictedUser == null) return delegate.onError(throwable)
            conflicted = true
            return RemoteModelResult(conflictedUser, remoteTaskUser, false)
        }

        private fun parseConflictUser(throwable: Throwable): TaskUser? {
            // Any exception while reading or parsing the error body, such as malformed JSON,
            // yields null, so the normal error path runs instead of the exception escaping.
            return  try {
                when (throwable) {
                    is ClientException -> {
                        if (throwable.httpStatus != 409) return null
                        if (throwable.errorString.isNullOrBlank()) return null
                        // Moshi can also return null here for a JSON null body, which likewise
                        // sends the error to the delegate.
                        moshi.adapter(TaskUser::class.java).fromJson(throwable.errorString)
                    }
                    else -> null
                }
            } catch (e: Exception) {
                null
            }
        }

    }
}
