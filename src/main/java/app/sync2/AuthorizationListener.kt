/*
 * Lets an executor run a call only while a token exists and no equal call is already running, and
 * passes rejected tokens to the authorization manager.
 */
package app.sync2

import app.network.SyncCall
import java.util.concurrent.ConcurrentHashMap

class AuthorizationListener(
    private val userAuthorizationManager: UserAuthorizationManager,
) : ApiCallExecutor.ExecutorListener {
    private val trackedApiCalls: ConcurrentHashMap.KeySetView<SyncCall, Boolean> =
        ConcurrentHashMap.newKeySet<SyncCall>()

    override fun isNetworkAvailable(): Boolean = userAuthorizationManager.hasAuthToken()

    /**
     * add returns false for a call already tracked, so duplicates are refused until onFinished.
     */
    override fun isAllowed(apiCallsInfo: SyncCall): Boolean = trackedApiCalls.add(apiCallsInfo)

    override fun onUnauthorized(authToken: String?) {
        userAuthorizationManager.setAuthToken(authToken)
    }

    override fun onFinished(apiCallsInfo: SyncCall) {
        trackedApiCalls.remove(apiCallsInfo)
    }
}
