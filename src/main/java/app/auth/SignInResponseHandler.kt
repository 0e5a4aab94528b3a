/*
 * Saves a successful sign-in. The device user record is built either by refreshing the stored
 * record for that user id or by creating a new one. The user and the device user are then written
 * in one database transaction, and the user is published to the repository last. Any response
 * other than SignInResponse.Success is ignored.
 */
package app.auth

import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.jsonModels.SignInResponse
import net.cydalio.app.networking.jsonModels.SignInUser.Companion.toUser
import net.cydalio.models.DeviceUser
import org.joda.time.DateTime

object SignInResponseHandler {
    fun handleSignInSuccess(
        response: SignInResponse,
        auth0ClientId: String?,
        appComponent: AppComponent
    ) {
        if (response !is SignInResponse.Success) return
        val daos = appComponent.daos
        // Get or create device user
        val currentDeviceUser = daos.deviceUserDao.findByUserId(response.signInUser.id)
            ?.resetSignedIn(response, auth0ClientId)
            ?: createNewDeviceUser(response, auth0ClientId)

        // The lookup above runs before the transaction. Only the two writes are grouped, so the
        // user row and the device user row are written together.
        appComponent.database.executeInTransaction {
            daos.userDao.insertOrReplace(response.signInUser.toUser())
            daos.deviceUserDao.insertOrReplace(currentDeviceUser)
        }
        appComponent.userRepository.setUser(response.signInUser.toUser())
    }



    /**
     * A new record takes its session id from the response, stamps the token acquisition time with
     * the current time, and starts with no local invalidation.
     */
    private fun createNewDeviceUser(res: SignInResponse.Success, auth0ClientId: String?): DeviceUser {
        return DeviceUser(
            userId = res.signInUser.id,
            sessionId = res.sessionId,
            authToken = res.authToken,
            accessToken = res.accessToken,
            accountPrimaryRegion = res.signInUser.accountPrimaryRegion,
            dataRegions = DeviceUser.DataRegions(res.signInUser.dataRegions),
            emailConfirmationStatus = res.signInUser.emailConfirmationStatus,
            authTokenAcquiredAt = DateTime.now(),
            authenticationLocallyInvalidatedAt = null,
            auth0ClientId = auth0ClientId
        )
    }

    /**
     * copy keeps the stored userId and sessionId and replaces only the tokens, regions, email
     * status and client id. It also clears any local invalidation stamp.
     */
    private fun DeviceUser.resetSignedIn(res: SignInResponse.Success, auth0ClientId: String?) = this.copy(
        authToken = res.authToken,
        accessToken = res.accessToken,
        accountPrimaryRegion = res.signInUser.accountPrimaryRegion,
        dataRegions = DeviceUser.DataRegions(res.signInUser.dataRegions),
        emailConfirmationStatus = res.signInUser.emailConfirmationStatus,
        authTokenAcquiredAt = DateTime.now(),
        authenticationLocallyInvalidatedAt = null,
        auth0ClientId = auth0ClientId
    )
}
