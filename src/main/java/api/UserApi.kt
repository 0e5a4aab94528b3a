/*
 * Declares the Retrofit endpoints for account and user work: sign-up, sign-in, token refresh and
 * sign-out, email and password flows, single sign-on, push device registration, profile updates,
 * AWS credentials, invitations, and the sync calls for a project's users. Most account calls carry
 * a target_super query flag that defaults to true in Kotlin. Device registration, demo requests
 * and AWS tokens take a TargetBackend instead. These default arguments apply only to Kotlin
 * callers, so Java callers must pass every value.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import app.sync2.ReadOnlyHeaders
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.app.networking.jsonModels.EmailConfirmationInstructionsRequest
import net.cydalio.app.networking.jsonModels.EmailConfirmationRequest
import net.cydalio.app.networking.jsonModels.InviteUsersRequest
import net.cydalio.app.networking.jsonModels.InviteUsersResponse
import net.cydalio.app.networking.jsonModels.PasswordResetRequest
import net.cydalio.app.networking.jsonModels.PushNotificationsRegistrationInfo
import net.cydalio.app.networking.jsonModels.RefreshAccessTokenRequest
import net.cydalio.app.networking.jsonModels.RefreshAccessTokenResponse
import net.cydalio.app.networking.jsonModels.RequestDemoRequest
import net.cydalio.app.networking.jsonModels.SignInRequest
import net.cydalio.app.networking.jsonModels.SignInResponse
import net.cydalio.app.networking.jsonModels.SignUpRequest
import net.cydalio.app.networking.jsonModels.SignUpResponse
import net.cydalio.app.networking.jsonModels.SsoInfoResponse
import net.cydalio.app.networking.jsonModels.SsoRequest
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.models.User
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface UserApi {
    /**
     * This call has no Backoff marker, and neither do signIn, signOut, refreshAccessToken,
     * resetPassword, sso or ssoInfo. Only the Success variant of SignUpResponse is the decoded
     * type. On an error status Retrofit leaves body() null, and the payload sits in errorBody().
     */
    @POST("/sign_up")
    fun signUp(
        @Body signUpRequest: SignUpRequest,
        @Query("target_super") targetSuper: Boolean = true,
        @Query("ignore_prefix") ignorePrefix: Boolean = true
    ): Call<SignUpResponse.Success>

    @POST("/sign_in")
    fun signIn(
        @Body signInRequest: SignInRequest,
        @Query("target_super") targetSuper: Boolean = true
    ): Call<SignInResponse.Success>

    /**
     * Retrofit requires a HeaderMap argument to be a Map and adds each entry as a request header,
     * rejecting null keys or values. The headers for sign-out therefore come from the caller.
     */
    @DELETE("/sign_out")
    fun signOut(
        @HeaderMap headers: ReadOnlyHeaders,
        @Query("target_super") targetSuper: Boolean = true
    ): Call<Void>

    @POST("/refresh_access_token")
    fun refreshAccessToken(
        @Body refreshAccessTokenRequest: RefreshAccessTokenRequest,
        @Query("target_super") targetSuper: Boolean = true
    ): Call<RefreshAccessTokenResponse.Success>

    @Backoff
    @GET("/current_user")
    fun getCurrentUser(@Query("target_super") targetSuper: Boolean = true): Call<CurrentUser>

    @POST("/users/send_password_reset_instructions")
    fun resetPassword(
        @Body passwordResetRequest: PasswordResetRequest,
        @Query("target_super") targetSuper: Boolean = true
    ): Call<Void>

    @Backoff
    @POST("/users/send_email_confirmation_instructions")
    fun sendEmailConfirmationInstructions(
        @Body confirmationInstructionsRequest: EmailConfirmationInstructionsRequest,
        @Query("target_super") targetSuper: Boolean = true
    ): Call<Void>

    @Backoff
    @POST("/users/confirm_email")
    fun confirmEmail(
        @Body confirmationRequest: EmailConfirmationRequest,
        @Query("target_super") targetSuper: Boolean = true
    ): Call<Void>

    /**
     * Retrofit's string conversion turns the TargetBackend into the target_backend query value.
     * There is no default, so every caller must pick the backend.
     */
    @Backoff
    @POST("/current_user/devices")
    fun registerPushDevice(
        @Body registrationInfo: PushNotificationsRegistrationInfo,
        @Query("target_backend") targetBackend: TargetBackend
    ): Call<Void>

    @POST("/sso")
    fun sso(
        @Body ssoRequest: SsoRequest,
        @Query("target_super") targetSuper: Boolean = true,
    ): Call<SignInResponse.Success>

    @GET("/users/sso_info")
    fun ssoInfo(
        @Query("email") email: String,
        @Query("target_super") targetSuper: Boolean = true,
    ): Call<SsoInfoResponse.Success>

    /**
     * The defaulted targetBackend comes before the body. A Kotlin caller that relies on the US
     * default must therefore pass requestDemoRequest by name.
     */
    @Backoff
    @POST("/current_user/request_demo")
    fun requestDemo(
        @Query("target_backend") targetBackend: TargetBackend = TargetBackend.US,
        @Body requestDemoRequest: RequestDemoRequest
    ): Call<Void>

    @Backoff
    @POST("/projects/{project_id}/request_admin")
    fun requestProjectAdmin(@Path("project_id") projectId: UUID): Call<Void>

    /**
     * This has the same ordering as requestDemo: leaving out targetSuper means body must be passed
     * by name. The response is decoded as the updated User.
     */
    @Backoff
    @PATCH("/current_user")
    fun updateProfile(
        @Query("target_super") targetSuper: Boolean = true,
        @Body body: JsonString
    ): Call<User>

    /**
     * The Cydalio-Version header is supplied per call rather than by a default.
     */
    @Backoff
    @POST("/aws_tokens")
    fun createAwsTokens(
        @Query("target_backend") targetBackend: TargetBackend,
        @Header("Cydalio-Version") apiVersion: String
    ): Call<AwsCredentials>

    /**
     * Only InviteUsersResponse.Success is decoded, so a failed invitation shows up only through
     * the status code and errorBody().
     */
    @Backoff
    @POST("/projects/{project_id}/users/invite")
    fun inviteUsers(
        @Path("project_id") projectId: UUID,
        @Body inviteUsersRequest: InviteUsersRequest
    ): Call<InviteUsersResponse.Success>

    // ==================== SYNC ====================

    @Backoff
    @GET("/projects/{project_id}/users")
    fun listProjectUsers(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<UserWithProjectInfo>>

    /**
     * Project users are keyed by a Long user id, not a UUID as in the form endpoints, and the id
     * goes into the path as its decimal text.
     */
    @Backoff
    @GET("/projects/{project_id}/users/{user_id}")
    fun getProjectUser(
        @Path("project_id") projectId: UUID,
        @Path("user_id") getUserWithId: Long
    ): Call<UserWithProjectInfo>

    @Backoff
    @PATCH("/projects/{project_id}/users/{user_id}")
    fun updateProjectUser(
        @Path("project_id") projectId: UUID,
        @Path("user_id") forUserWithId: Long,
        @Body body: JsonString
    ): Call<UserWithProjectInfo>

    /**
     * The response is Void, so the status code alone reports the outcome.
     */
    @Backoff
    @DELETE("/projects/{project_id}/users/{user_id}")
    fun deleteProjectUser(
        @Path("project_id") projectId: UUID, @Path("user_id") deleteUserWithId: Long
    ): Call<Void>
}
