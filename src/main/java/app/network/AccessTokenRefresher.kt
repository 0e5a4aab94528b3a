/*
 * Gets a new access token for the last device user by sending that user's ID and refresh token to
 * the user API. On success it saves the token through SignInTokenStore, stamped with the current
 * time, and returns it. It returns null when no device user is stored or when the call produces no
 * token.
 */
package app.network

import api.ServiceCreator
import api.UserApi
import app.auth.SignInTokenStore
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.networking.jsonModels.RefreshAccessTokenRequest
import net.cydalio.db.Database
import net.cydalio.db.daos.DeviceUserDao
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import sync.ErrorDispatcher
import sync.apiCallOnSuccessForNonNullValue
import sync.executeCall
import sync.loggingExceptionHandler
import sync.nullReturningExceptionHandler

/**
 * Handles refreshing the access token on HTTP 401
 */
class AccessTokenRefresher(
    private val currentUserManager: SessionUserStore,
    private val isoDateTimeFormatter: DateTimeFormatter,
    private val apiEndPointsProvider: ServiceCreator,
    private val deviceUserDao: DeviceUserDao,
    private val database: Database
) {
    private val tokenStore = SignInTokenStore()

    fun refreshAccessToken(): String? {
        val lastDeviceUser = currentUserManager.getLastDeviceUser() ?: return null

        val tokenResult = executeCall(isoDateTimeFormatter,
            apiCallOnSuccessForNonNullValue(),
            ErrorDispatcher(
                nullReturningExceptionHandler(),
                loggingExceptionHandler(),
                loggingExceptionHandler()
            ),
            true
        ) {
            val refreshTokenRequest = RefreshAccessTokenRequest(lastDeviceUser.userId, lastDeviceUser.refreshToken)
            apiEndPointsProvider.getService(UserApi::class.java).refreshAccessToken(refreshTokenRequest)
        }

        // The token is saved before it is returned, so anything that reads the stored user
        // afterwards sees the new token. A null result or a missing token skips the save and falls
        // through to return null.
        tokenResult?.accessToken?.let { accessToken ->
            tokenStore.saveUserWithAccessToken(
                accessToken,
                deviceUserDao,
                currentUserManager,
                database
            ) { DateTime.now() }
            return accessToken
        }
        return null
    }
}
