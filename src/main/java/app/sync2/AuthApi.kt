package app.sync2

import java.util.UUID
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.app.networking.jsonModels.EmailConfirmationInstructionsRequest
import net.cydalio.app.networking.jsonModels.EmailConfirmationRequest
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
import net.cydalio.models.TargetBackendId

/**
 * All APIs in this class contain calls related to registration and authentication
 */
interface AuthApi {

    /**
     * Starts a sign in request with the given request payload
     * @param signInRequest the sign in request
     */
    fun signIn(signInRequest: SignInRequest): SignInResponse


    /**
     * Gets the current user
     */
    fun getCurrentUser(): CurrentUser

    /**
     * Creates an account from the given sign up request
     */
    fun signUp(signUpRequest: SignUpRequest): SignUpResponse

    /**
     * Invites users to join a project
     * @param inviteUsersRequest the invitation payload
     */
    fun inviteUsers(
        inviteUsersRequest: InviteUsersRequest,
        projectId: UUID
    ): InviteUsersResponse

    /**
     * Gets the AWS credentials for the given region
     */
    fun getAwsCredentials(
        regionId: TargetBackendId,
    ): AwsCredentials

    /**
     * Registers for push notifications in the given region.
     *
     * @param registrationInfo the registration object
     */
    fun registerPushNotifications(
        registrationInfo: PushNotificationsRegistrationInfo,
        region: TargetBackend
    )

    /**
     * Sends the email confirmation described by the request; nothing is returned.
     */
    fun sendConfirmationEmail(confirmationEmailRequest: EmailConfirmationRequest)

    /**
     * Signs in through single sign-on and returns the same response type as a password sign in.
     */
    fun signInWithSso(ssoRequest: SsoRequest): SignInResponse

    /**
     * Asks for a password reset from the given request; nothing is returned.
     */
    fun requestPasswordReset(passwordResetRequest: PasswordResetRequest)

    /**
     * Looks up the single sign-on details for the given email address.
     */
    fun getSsoInfo(email: String): SsoInfoResponse

    /**
     * Sends email confirmation instructions from the given request; nothing is returned.
     */
    fun sendConfirmationInstructions(confirmationInstructionsRequest: EmailConfirmationInstructionsRequest)
}
