package app.network

import app.sync2.AuthSession
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.logger.Lumber
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Re-authenticates requests that failed with HTTP 401.
 *
 * If the stored access token differs from the one the request was sent with, the request is
 * replayed with the stored token. Otherwise a new access token is fetched through
 * [AccessTokenRefresher], unless the request was already retried more than once or is itself
 * the token refresh call.
 */
class TokenAuthenticator(
    private val userAuthorizationManager: AuthSession,
    private val currentUserManager: SessionUserStore,
    private val accessTokenRefresher: AccessTokenRefresher
) : Authenticator {

    /**
     * Serializes token checks and refreshes so concurrent 401s reuse one new token instead of each
     * calling the refresh endpoint.
     */
    private val refreshLock = ReentrantLock()

    private fun buildAuthorizedRequest(response: Response, accessToken: String): Request =
        response.request
            .newBuilder()
            .header("Authorization", BearerTokenFormatter.format(accessToken))
            .build()

    /**
     * Counts the chain of earlier responses; 0 on the first 401, 1 after one replay, and so on.
     */
    private fun Response.retryCount(): Int {
        var priorResponses = 0
        var priorResponse: Response? = this.priorResponse
        while (priorResponse != null) {
            priorResponses++
            priorResponse = priorResponse.priorResponse
        }
        return priorResponses
    }

    private fun currentAccessToken(): String? =
        currentUserManager.getLastDeviceUser()?.accessToken

    /**
     * 1. If the stored token differs from the token the request was sent with, replay the
     *    request with the stored token.
     * 2. Otherwise refresh the access token and replay the request with the new one.
     * 3. If no refresh is possible, pass the stored token to the authorization manager
     *    and give up.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        // Only 401 is handled; returning null makes OkHttp give the response back unchanged.
        if (response.code != 401) return null

        // A request sent without a token is not ours to authenticate, so it is left failing.
        val requestToken = response.request.header("Authorization") ?: return null

        // Waits at most 2 seconds; on timeout the work still runs, just without mutual exclusion.
        val holdsLock = refreshLock.tryLock(2, TimeUnit.SECONDS)

        if (!holdsLock) {
            Lumber.logger.logMessage("Lock acquisition timed out. Going to refresh access token without lock")
        }

        try {
            val savedToken = currentAccessToken()

            // Another thread already stored a newer token, so a replay with it is enough and no
            // refresh is made.
            if (savedToken != null && BearerTokenFormatter.format(savedToken) != requestToken) {
                return buildAuthorizedRequest(response, savedToken)
            }

            // Refresh only while the request was retried at most once and never for the
            // refresh call itself
            val priorResponseCount = response.retryCount()
            // Matched as a whole path segment, not as a regex, so a 401 from the refresh call
            // never triggers another refresh.
            val refreshRegex = "refresh_access_token"
            if (priorResponseCount <= 1 && !response.request.url.pathSegments.contains(refreshRegex)) {
                // A null refresh result yields a null request, which stops retrying.
                val authedRequest = accessTokenRefresher.refreshAccessToken()?.let { token ->
                    buildAuthorizedRequest(response, token)
                }
                return authedRequest
            }

            // No refresh possible: hand the stored token to the authorization manager and stop.
            userAuthorizationManager.setAuthToken(savedToken)
        } finally {
            // Unlock only when tryLock succeeded; unlocking a lock not held throws
            // IllegalMonitorStateException.
            if (holdsLock) {
                refreshLock.unlock()
            }
        }
        return null
    }

    companion object
}
