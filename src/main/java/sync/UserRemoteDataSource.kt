/*
 * Turns queued user records and account requests into calls on the UserApi service, and passes the
 * results to a Callback. deleteById is the entry for queued work: it loads the queued RemoteUser
 * through the callback and dispatches on its apiEvent to a private worker. Each worker builds a
 * call, a result mapper and an error handler, runs them through requestRunner, and reports through
 * persistFromRemote, onUserUpdated or a dedicated callback method. The public account methods use
 * the inherited executeCall instead and return their value or throw. Several of these parse a
 * ClientException's error body with Moshi into a typed Failure, so the caller receives it as a
 * value rather than as an exception.
 */
package sync

import api.UserApi
import app.config.AppConfigManager
import app.network.SyncResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync2.ReadOnlyHeaders
import app.sync3.ProjectRemoteDataHandler
import com.squareup.moshi.Moshi
import java.util.UUID
import net.cydalio.app.exceptions.DataConversionException
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.app.networking.jsonModels.EmailConfirmationInstructionsRequest
import net.cydalio.app.networking.jsonModels.EmailConfirmationInstructionsResponse
import net.cydalio.app.networking.jsonModels.EmailConfirmationRequest
import net.cydalio.app.networking.jsonModels.EmailConfirmationResponse
import net.cydalio.app.networking.jsonModels.InviteUsersRequest
import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.app.networking.jsonModels.PasswordResetRequest
import net.cydalio.app.networking.jsonModels.PushNotificationsRegistrationInfo
import net.cydalio.app.networking.jsonModels.SignInRequest
import net.cydalio.app.networking.jsonModels.SignInResponse
import net.cydalio.app.networking.jsonModels.SignUpRequest
import net.cydalio.app.networking.jsonModels.SignUpResponse
import net.cydalio.app.networking.jsonModels.SsoInfoResponse
import net.cydalio.app.networking.jsonModels.SsoRequest
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.logger.Lumber
import net.cydalio.models.TargetBackendId
import net.cydalio.models.User
import net.cydalio.models.remoteModels.RemoteUser
import net.cydalio.models.remoteModels.RemoteUser.ApiEvent
import retrofit2.Call
import sync.ApiCallHelper as ApiCallFactory
import sync.Executable as ApiCall
import sync.RemoteModelResultMapper as NonNullRemoteModelResultMapper
import sync.rethrowingOnError as rethrowingApiCallOnError
import sync.unitReturningApiCall as unitReturningApiCallOnSuccess

/**
 * E does not appear on the right-hand side, so ExceptionHandler<Exception, X> and
 * ExceptionHandler<ClientException, X> both expand to the same ErrorHandler<X>.
 */
private typealias ExceptionHandler<E, T> = ErrorHandler<T>

/**
 * The three type arguments bind the base SyncFetcher to project-user JSON, the queued RemoteUser
 * record and this class's Callback. The same object also serves as the RemoteUserStore
 * implementation.
 */
class UserRemoteDataSource(
    private val moshi: Moshi,
    private val appConfigManager: AppConfigManager,
    apiDelegateDeps: AppDependencies,
    callback: Callback,
) : SyncFetcher<UserWithProjectInfo, RemoteUser, UserRemoteDataSource.Callback>(apiDelegateDeps, callback), RemoteUserStore {


    // Maps the empty body of a successful admin-access request to true. This lets
    // requestAdminAccess tell success from a handled error, which yields false.
    private class RequestAdminAccessSuccess : ResponseMapper<Void?, Boolean> {
        override fun onSuccess(input: Void?): Boolean {
            return true
        }
    }

    // Maps the empty body of a successful sign-out call to true. signOut ignores the returned
    // value.
    private class SignOutSuccess : ResponseMapper<Void?, Boolean> {
        override fun onSuccess(input: Void?): Boolean {
            return true
        }
    }

    // Turns any exception into a false result instead of propagating it. logException decides
    // whether the exception is also written to Lumber first.
    private class BooleanErrorHandler(private val logException: Boolean) :
        ErrorDispatcher.ExceptionHandler<Exception, Boolean> {
        override fun handle(exception: Exception): Boolean {
            if (logException) {
                Lumber.e(exception)
            }
            return false
        }
    }

    private companion object

    // The UserApi instance is obtained from the inherited getService once, when the object is
    // constructed. Every request in this class goes through it.
    private val userService: UserApi = getService(UserApi::class)
    // Shared runner for the private workers. It is built with the inherited dateFormatter(), and
    // removeFromProject reuses its formatter.
    private val requestRunner: ApiCallFactory = ApiCallFactory(dateFormatter())

    // Reloads a single project user. user.projectId must be non-null; the !! is evaluated inside
    // the lambda, so a null only fails when the runner invokes the call. A non-null body is mapped
    // to a RemoteModelResult tied to this user, errors go through the runner's handler for the
    // same user, and the outcome is persisted through the callback.
    private fun fetchUser(user: RemoteUser) {
        val callback: Callback = callback
        val errorHandler: ExceptionHandler<Exception, SyncResult.RemoteModelResult<UserWithProjectInfo, RemoteUser>> =
                requestRunner.createErrorHandler(user)
        val mapper: ResponseMapper<UserWithProjectInfo?, SyncResult.RemoteModelResult<UserWithProjectInfo, RemoteUser>> =
                NonNullRemoteModelResultMapper(user)
        val requestCall =
                WrappedApiCall(
                        user,
                        { userService.getProjectUser(user.projectId!!, user.userId) }
                )
        callback.persistFromRemote(
                requestRunner.execute(requestCall, mapper, errorHandler)
        )
    }

    // Sends the record's stored jsonString as the new project-user body. Both projectId and
    // jsonString must be non-null when the call runs. The server's reply is persisted exactly like
    // a fetch.
    private fun updateRole(user: RemoteUser) {
        val callback: Callback = callback
        val errorHandler: ExceptionHandler<Exception, SyncResult.RemoteModelResult<UserWithProjectInfo, RemoteUser>> =
                requestRunner.createErrorHandler(user)
        val mapper: ResponseMapper<UserWithProjectInfo?, SyncResult.RemoteModelResult<UserWithProjectInfo, RemoteUser>> =
                NonNullRemoteModelResultMapper(user)
        val requestCall: ApiCall<UserWithProjectInfo> = WrappedApiCall(
            user,
            {
                userService.updateProjectUser(user.projectId!!, user.userId, JsonString(user.jsonString!!))
            }
        )
        callback.persistFromRemote(
                requestRunner.execute(requestCall, mapper, errorHandler)
        )
    }

    // Unlike the other workers, this produces a User rather than a UserWithProjectInfo. That is
    // why the result goes to onUserUpdated instead of persistFromRemote. The body is the record's
    // jsonString, which must be non-null.
    private fun updateMyProfile(user: RemoteUser) {
        val callback: Callback = callback
        val errorHandler: ExceptionHandler<Exception, SyncResult.RemoteModelResult<User, RemoteUser>> =
                requestRunner.createErrorHandler(user)
        val mapper: ResponseMapper<User?, SyncResult.RemoteModelResult<User, RemoteUser>> =
                NonNullRemoteModelResultMapper(user)
        val requestCall: ApiCall<User> = WrappedApiCall(
                user,
                {
                    userService.updateProfile(
                            body = JsonString(user.jsonString!!)
                    )
                }
        )
        callback.onUserUpdated(
                requestRunner.execute(requestCall, mapper, errorHandler)
        )
    }

    // The delete endpoint returns no body, so EmptyResultMapper builds the result from the user
    // record itself instead of from a response. The result is then persisted like the other
    // project-user operations.
    private fun removeFromProject(user: RemoteUser) {
        val callback: Callback = callback
        val errorHandler: ExceptionHandler<Exception, SyncResult.RemoteModelResult<UserWithProjectInfo, RemoteUser>> =
                requestRunner.createErrorHandler(user)
        val requestCall =
            WrappedApiCall(
                user,
                { userService.deleteProjectUser(user.projectId!!, user.userId) },
            )
        // This local shadows the requestRunner field. Inside its own initializer,
        // requestRunner.formatter still resolves to the field, because a local is not in scope
        // until after its declaration.
        val requestRunner = ApiCallHandler<Void, SyncResult.RemoteModelResult<UserWithProjectInfo, RemoteUser>>(
                requestRunner.formatter,
                requestCall,
                EmptyResultMapper(user),
                errorHandler
        )
        callback.persistFromRemote(requestRunner.execute())
    }

    // Always ends in exactly one of two callbacks. A successful call maps to true and triggers
    // onAdminAccessGranted. Any exception routed through the dispatcher becomes false and triggers
    // onAdminAccessDenied. The first handler slot is silent and the other two log before returning
    // false.
    private fun requestAdminAccess(user: RemoteUser) {
        val requestCall =
            WrappedApiCall(
                user,
                { userService.requestProjectAdmin(user.projectId!!) },
            )
        val mapper: ResponseMapper<Void?, Boolean> = RequestAdminAccessSuccess()
        val errorHandler: ExceptionHandler<Exception, Boolean> =
                ErrorDispatcher(
                        BooleanErrorHandler(false), BooleanErrorHandler(true), BooleanErrorHandler(true)
                )
        val success: Boolean = requestRunner.execute(requestCall, mapper, errorHandler)
        if (success) {
            callback.onAdminAccessGranted(user)
        } else {
            callback.onAdminAccessDenied(user)
        }
    }

    // Needs the token stored on the record for this call. Without one, no request is made and the
    // skip is reported instead.
    private fun signOut(user: RemoteUser) {
        val bearerToken = user.apiAuthTokenForSignOutCall
        if (bearerToken == null) {
            callback.onSignOutSkipped(user)
        } else {
            // Built directly from the Retrofit call with explicit headers rather than through
            // WrappedApiCall. The headers carry the user id, the stored token and the stored
            // session id.
            val requestCall =
                ApiCall<Void> {
                    userService.signOut(
                            ReadOnlyHeaders.create(
                                    user.userId,
                                    bearerToken,
                                    user.apiSessionIdForSignOutCall
                            )
                    ).execute()

                }
            val mapper: ResponseMapper<Void?, Boolean> = SignOutSuccess()
            val errorHandler: ExceptionHandler<Exception, Boolean> =
                    ErrorDispatcher(
                            BooleanErrorHandler(false), BooleanErrorHandler(true), BooleanErrorHandler(true)
                    )
            // The boolean result is not used. Apart from an UnauthorizedUserException, which is
            // swallowed here, onSignedOut follows whether or not the server call succeeded, as
            // long as the runner returns normally.
            try {
                requestRunner.execute(requestCall, mapper, errorHandler)
            } catch (e: UnauthorizedUserException) {
                // ignored; the user is signed out locally regardless
            }
            callback.onSignedOut(user)
        }
    }

    // Supplies the list endpoint to the base fetcher as a function reference. Its parameters are a
    // UUID, a String and a Boolean, and it returns an unexecuted Retrofit call.
    override val fetchFunction: (UUID, String, Boolean) -> Call<List<UserWithProjectInfo>>
            get() = userService::listProjectUsers

    // Asks the callback to reset everything for the given project. A null id throws at the !!
    // before the callback is reached.
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    // Despite the name, the record is processed rather than deleted here. It is looked up by id,
    // and a missing record returns silently. The action is chosen by apiEvent, and events not
    // listed below fall through to the empty branch and do nothing.
    override fun deleteById(remoteModelId: UUID) {
        val user = callback.findRemoteModel(remoteModelId) ?: return
        when (user.apiEvent) {
            ApiEvent.GET -> {
                fetchUser(user)
            }

            ApiEvent.REQUEST_ADMIN_ACCESS -> {
                requestAdminAccess(user)
            }

            ApiEvent.UPDATE_ROLE -> {
                updateRole(user)
            }

            ApiEvent.UPDATE_MY_PROFILE -> {
                updateMyProfile(user)
            }

            ApiEvent.REMOVE_FROM_PROJECT -> {
                removeFromProject(user)
            }

            ApiEvent.SIGN_OUT -> {
                signOut(user)
            }

            else -> {}
        }
    }

    // Unit result. Any error is rethrown to the caller rather than turned into a value.
    override fun registerPushNotifications(registrationInfo: PushNotificationsRegistrationInfo, region: TargetBackend) {
        executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = unitReturningApiCallOnSuccess(),
                onError = rethrowingApiCallOnError()
        ) {
            userService.registerPushDevice(registrationInfo, region)
        }
    }

    // The success result is Unit, and executeCall receives rethrowingApiCallOnError as its error
    // handler.
    override fun sendConfirmationInstructions(confirmationInstructionsRequest: EmailConfirmationInstructionsRequest) {
        // The handler turns a ClientException's error body into a typed Failure. A null body
        // rethrows the original exception. A null parse result throws inside the try, so it ends
        // up wrapped again by the catch along with any Moshi error.
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, EmailConfirmationInstructionsResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, EmailConfirmationInstructionsResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<EmailConfirmationInstructionsResponse.Failure>(
                                EmailConfirmationInstructionsResponse.Failure::class.java).fromJson(
                                failureJsonString
                        ) ?: throw DataConversionException(
                                """EmailConfirmationInstructionsResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        ErrorDispatcher(exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler())
        executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = unitReturningApiCallOnSuccess(),
                onError = rethrowingApiCallOnError()
        ) {
            userService.sendEmailConfirmationInstructions(confirmationInstructionsRequest)
        }
    }

    // Same flow as sendConfirmationInstructions, with a breadcrumb of the request's string form
    // recorded before the call.
    override fun sendConfirmationEmail(confirmationEmailRequest: EmailConfirmationRequest) {
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, EmailConfirmationResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, EmailConfirmationResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<EmailConfirmationResponse.Failure>(
                                EmailConfirmationResponse.Failure::class.java).fromJson(
                                failureJsonString
                        ) ?: throw DataConversionException(
                                """EmailConfirmationResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        ErrorDispatcher(exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler())
        Lumber.breadcrumb(
                "EmailConfirmationRequest $confirmationEmailRequest"
        )
        executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = unitReturningApiCallOnSuccess(),
                onError = rethrowingApiCallOnError()
        ) {
            userService.confirmEmail(confirmationEmailRequest)
        }
    }

    // Returns non-null credentials for the backend resolved from regionId, or throws. The second
    // argument sent to the endpoint is one of two fixed strings, chosen by whether the app config
    // reports structured S3 as enabled.
    override fun getAwsCredentials(regionId: TargetBackendId): AwsCredentials {
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = rethrowingApiCallOnError()
        ) {
            userService.createAwsTokens(
                TargetBackend.Companion.fromId(regionId),
                if (appConfigManager.isStructuredS3Enabled()) "2025-04-07" else "2024-08-26"
            )
        }
    }

    // A ClientException whose error body parses becomes a returned SignInResponse.Failure rather
    // than a thrown exception. A missing body rethrows, and a body that cannot be parsed raises
    // DataConversionException. The other two dispatcher slots rethrow unchanged. A successful
    // response must be non-null.
    override fun signIn(signInRequest: SignInRequest): SignInResponse {
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, SignInResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, SignInResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<SignInResponse.Failure>(
                                SignInResponse.Failure::class.java).fromJson(failureJsonString)
                                ?: throw DataConversionException(
                                """SignInResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = ErrorDispatcher(
                        exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler()
                )
        ) {
            userService.signIn(signInRequest)
        }
    }

    // Handles errors the same way as signIn, but the error body is parsed as
    // SignUpResponse.Failure and returned as the sign-up result.
    override fun signUp(signUpRequest: SignUpRequest): SignUpResponse {
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, SignUpResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, SignUpResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<SignUpResponse.Failure>(
                                SignUpResponse.Failure::class.java).fromJson(failureJsonString)
                                ?: throw DataConversionException(
                                """SignUpResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = ErrorDispatcher(
                        exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler()
                )
        ) {
            userService.signUp(signUpRequest)
        }
    }

    // Same error flow as signIn, with SsoInfoResponse.Failure as the returned value for a
    // parseable client error. The email is passed through unchanged.
    override fun getSsoInfo(email: String): SsoInfoResponse {
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, SsoInfoResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, SsoInfoResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<SsoInfoResponse.Failure>(
                                SsoInfoResponse.Failure::class.java).fromJson(failureJsonString)
                                ?: throw DataConversionException(
                                """SsoInfoResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = ErrorDispatcher(
                        exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler()
                )
        ) {
            userService.ssoInfo(email)
        }
    }

    // Shares the sign-in failure type, so callers handle password and SSO sign-in results alike.
    override fun signInWithSso(ssoRequest: SsoRequest): SignInResponse {
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, SignInResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, SignInResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<SignInResponse.Failure>(
                                SignInResponse.Failure::class.java).fromJson(failureJsonString)
                                ?: throw DataConversionException(
                                """SignInResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = ErrorDispatcher(
                        exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler()
                )
        ) {
            userService.sso(ssoRequest)
        }
    }

    // A parseable client error body becomes an InviteUsersResponse.Failure result. The project id
    // is sent alongside the request.
    override fun inviteUsers(inviteUsersRequest: InviteUsersRequest, projectId: UUID): InviteUsersResponse {
        val exceptionHandler: ErrorDispatcher.ExceptionHandler<ClientException, InviteUsersResponse.Failure> =
                ErrorDispatcher.ExceptionHandler<ClientException, InviteUsersResponse.Failure> { exception ->
                    val failureJsonString: String = exception.errorString ?: throw exception
                    try {
                        moshi.adapter<InviteUsersResponse.Failure>(
                                InviteUsersResponse.Failure::class.java).fromJson(failureJsonString)
                                ?: throw DataConversionException(
                                """InviteUsersResponse.Failure JsonString $failureJsonString"""
                        )
                    } catch (e: Exception) {
                        throw DataConversionException(e)
                    }
                }
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = ErrorDispatcher(
                        exceptionHandler, rethrowingExceptionHandler(), rethrowingExceptionHandler()
                )
        ) {
            userService.inviteUsers(projectId, inviteUsersRequest)
        }
    }

    // No value is returned. Success is the absence of an exception.
    override fun requestPasswordReset(passwordResetRequest: PasswordResetRequest) {
        executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = unitReturningApiCallOnSuccess(),
                onError = rethrowingApiCallOnError()
        ) {
            userService.resetPassword(passwordResetRequest)
        }
    }


    // Returns the non-null user from the response, or rethrows any error.
    override fun getCurrentUser(): CurrentUser {
        return executeCall(
                isoDateTimeFormatter = dateFormatter(),
                onSuccess = apiCallOnSuccessForNonNullValue(),
                onError = rethrowingApiCallOnError()
        ) {
            userService.getCurrentUser()
        }
    }

    // Receives every outcome of this class, and also supplies the lookups it needs, such as
    // findRemoteModel and resetProject from the inherited interfaces.
    interface Callback : SyncFetcher.Callback<UserWithProjectInfo, RemoteUser>,
        RemoteDataObserver<UserWithProjectInfo, RemoteUser>,
            ProjectRemoteDataHandler<UserWithProjectInfo> {
        /**
         * Receives the result of updateMyProfile, whose model type is User rather than the
         * project-user type used by persistFromRemote.
         */
        fun onUserUpdated(
                newDataFromRemote: SyncResult.RemoteModelResult<User, RemoteUser>,
        )
        /**
         * Called after a sign-out attempt that had a token, even when the server call failed in a
         * way the runner handled.
         */
        fun onSignedOut(remoteUser: RemoteUser)
        /**
         * Called instead of onSignedOut when the record has no token, in which case no request is
         * made.
         */
        fun onSignOutSkipped(remoteUser: RemoteUser)
        /**
         * Called only when the admin-access request completed successfully.
         */
        fun onAdminAccessGranted(remoteUser: RemoteUser)
        /**
         * Called for every exception that the dispatcher in requestAdminAccess turned into false.
         */
        fun onAdminAccessDenied(remoteUser: RemoteUser)
    }
}
