/*
 * Replays queued user changes against the server, one record at a time. next returns the DAO's top
 * record, and remove loads a record by id and dispatches on its apiEvent to one private method per
 * event. Fetch, role update and project removal hand their mapped result to the
 * RemoteDataObserver. Admin request, profile update and sign-out reach methods specific to
 * UserSyncRepository, so they store nothing when the observer is another type. The two Boolean
 * calls use ExceptionLogger handlers that may log and always return false.
 */
package app.sync.remote

import api.UserApi
import app.date.iso.IsoDateHelperHolder
import app.sync2.JsonString
import app.sync2.ReadOnlyHeaders
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.app.db.curation.UserSyncRepository
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteUser
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent.GET
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent.REMOVE_FROM_PROJECT
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent.REQUEST_ADMIN_ACCESS
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent.SIGN_OUT
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent.UPDATE_MY_PROFILE
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent.UPDATE_ROLE
import java.util.UUID
import retrofit2.Response
import sync.ApiCallHandler
import sync.Executable
import sync.EmptyResultMapper
import sync.ErrorDispatcher
import sync.RemoteModelResultMapper
import sync.ResponseMapper
import sync.WrappedApiCall

class UserSyncer(
    private val endpoint: UserApi,
    private val remoteUsersDao: RemoteModelDao<RemoteUser, Long>,
    private val responseHandler: RemoteDataObserver<UserWithProjectInfo, RemoteUser>,
    private val apiCallHelper: IsoDateHelperHolder,
) : RemoteModelIterator<RemoteUser> {

    override operator fun next(): RemoteUser? {
        return remoteUsersDao.findTopPersistedApiCall()
    }

    @Suppress("ReturnCount")
    override fun remove(remoteModelId: UUID) {
        // Unknown ids return early with no server call.
        val remoteUser = remoteUsersDao.findById(remoteModelId) ?: return

        // Events outside these six fall to else and are ignored: no call is made and nothing is
        // persisted.
        when (remoteUser.apiEvent) {
            GET -> fetchProjectUser(remoteUser)
            REQUEST_ADMIN_ACCESS -> requestAdminAccess(remoteUser)
            UPDATE_ROLE -> updateRole(remoteUser)
            UPDATE_MY_PROFILE -> updateMyProfile(remoteUser)
            REMOVE_FROM_PROJECT -> removeFromProject(remoteUser)
            SIGN_OUT -> signOut(remoteUser)
            else -> Unit
        }
    }



    private fun fetchProjectUser(remoteUser: RemoteUser) {
        // A record without a projectId is skipped, as in every project-scoped event below.
        val projectId = remoteUser.projectId ?: return
        val apiCallHelper = apiCallHelper.helper
        val errorHandler = apiCallHelper.createErrorHandler<UserWithProjectInfo, RemoteUser>(remoteUser)
        val result = apiCallHelper.execute(
            apiCall = WrappedApiCall(remoteUser) {
                endpoint.getProjectUser(
                    projectId = projectId,
                    userId = remoteUser.userId
                )
            },
            modelResultMapper = RemoteModelResultMapper<UserWithProjectInfo, RemoteUser>(remoteUser),
            errorDispatcher = errorHandler
        )
        responseHandler.persistFromRemote(result)
    }

    private fun removeFromProject(remoteUser: RemoteUser) {
        val projectId = remoteUser.projectId ?: return
        val apiCallHelper = apiCallHelper.helper
        val errorHandler = apiCallHelper.createErrorHandler<UserWithProjectInfo, RemoteUser>(remoteUser)
        // This is built directly as an ApiCallHandler with the helper's formatter and an
        // EmptyResultMapper, instead of going through helper.execute; the observer still receives
        // the result.
        val result = ApiCallHandler(
            apiCallHelper.formatter,
            WrappedApiCall(remoteUser) {
                endpoint.deleteProjectUser(
                    projectId = projectId,
                    userId = remoteUser.userId
                )
            },
            EmptyResultMapper<UserWithProjectInfo, RemoteUser>(remoteUser),
            errorHandler
        ).execute()
        responseHandler.persistFromRemote(result)
    }

    private fun requestAdminAccess(remoteUser: RemoteUser) {
        val projectId = remoteUser.projectId ?: return
        val apiCallHelper = apiCallHelper.helper

        // ResponseMapper turns any response into true. Errors go to three ExceptionLoggers that
        // each return false, the first without logging, instead of the shared createErrorHandler.
        val result = apiCallHelper.execute(
            apiCall = WrappedApiCall(remoteUser) {
                endpoint.requestProjectAdmin(projectId)
            },
            modelResultMapper = ResponseMapper<Void, Boolean> { true },
            errorDispatcher = ErrorDispatcher(
                ExceptionLogger(false),
                ExceptionLogger(true),
                ExceptionLogger(true)
            )
        )
        // Only a UserSyncRepository stores the outcome: true keeps the user locally through
        // saveUser, and false deletes it. With any other observer the call still runs, but its
        // result is dropped.
        if (responseHandler is UserSyncRepository) {
            if (result) {
                responseHandler.saveUser(remoteUser)
            } else {
                responseHandler.deleteUser(remoteUser)
            }
        }
    }


    private fun updateRole(remoteUser: RemoteUser) {
        val projectId = remoteUser.projectId ?: return
        val apiCallHelper = apiCallHelper.helper
        val errorHandler = apiCallHelper.createErrorHandler<UserWithProjectInfo, RemoteUser>(remoteUser)
        val result = apiCallHelper.execute(
            apiCall = WrappedApiCall(remoteUser) {
                // Unlike projectId, jsonString is not checked first; the !! runs when the wrapped
                // call executes, so an UPDATE_ROLE record must carry a body.
                endpoint.updateProjectUser(
                    projectId = projectId,
                    userId = remoteUser.userId,
                    jsonObject = JsonString(remoteUser.jsonString!!)
                )
            },
            modelResultMapper = RemoteModelResultMapper<UserWithProjectInfo, RemoteUser>(remoteUser),
            errorDispatcher = errorHandler
        )
        responseHandler.persistFromRemote(result)
    }

    private fun updateMyProfile(remoteUser: RemoteUser) {
        val json = remoteUser.jsonString ?: return
        // Both a jsonString and a UserSyncRepository observer are needed, otherwise nothing is
        // sent. The result goes to saveUserFromRemote rather than persistFromRemote.
        if (responseHandler is UserSyncRepository) {
            val apiCallHelper = apiCallHelper.helper
            val errorHandler = apiCallHelper.createErrorHandler<UserWithProjectInfo, RemoteUser>(remoteUser)
            val result = apiCallHelper.execute(
                apiCall = WrappedApiCall(remoteUser) {
                    endpoint.updateProfile(JsonString(json))
                },
                modelResultMapper = RemoteModelResultMapper<UserWithProjectInfo, RemoteUser>(remoteUser),
                errorDispatcher = errorHandler
            )
            responseHandler.saveUserFromRemote(result)
        }
    }

    private fun signOut(remoteUser: RemoteUser) {
        if (responseHandler !is UserSyncRepository) {
            return
        }
        val authTokenForSignOutCall = remoteUser.apiAuthTokenForSignOutCall
        // Without a stored token, no server call is attempted and the user is only removed locally
        // through removeUser.
        if (authTokenForSignOutCall == null) {
            responseHandler.removeUser(remoteUser)
            return
        }
        // A hand-built Executable is used rather than WrappedApiCall, so the sign-out headers are
        // assembled from the user id, the stored token and the session id; execute() runs the
        // Retrofit call synchronously on the calling thread.
        val executable = object : Executable<Void?> {
            public override fun execute(): Response<Void?> {
                return endpoint.signOut(
                    ReadOnlyHeaders.create(
                        remoteUser.userId,
                        authTokenForSignOutCall,
                        remoteUser.apiSessionIdForSignOutCall
                    )
                ).execute()
            }
        }
        // Only UnauthorizedUserException is caught. Any other exception escaping execute leaves
        // this method before removeUserAfterSignOut runs, and the Boolean result is not used.
        try {
            apiCallHelper.helper.execute(
                apiCall = executable,
                modelResultMapper = ResponseMapper<Void, Boolean> { true },
                errorDispatcher = ErrorDispatcher(
                    ExceptionLogger(false),
                    ExceptionLogger(true),
                    ExceptionLogger(true)
                )
            )
        } catch (ignore: UnauthorizedUserException) {
            // Ignored: the user is removed locally below either way.
        }
        responseHandler.removeUserAfterSignOut(remoteUser)
    }



    /**
     * This error handler returns false for every exception and, when logException is true, first
     * logs the exception with Lumber.d.
     */
    private class ExceptionLogger(private val logException: Boolean) : ErrorDispatcher.ExceptionHandler<Exception, Boolean> {
        override fun handle(exception: Exception): Boolean {
            if (logException) {
                Lumber.d(exception)
            }
            return false
        }
    }
}
