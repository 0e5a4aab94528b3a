package app.sync2

/**
 * Manages authorization for the current user.
 */
interface UserAuthorizationManager {

    /**
     * Checks if the current user has an auth token.
     */
    fun hasAuthToken(): Boolean

    /**
     * Assigns an authorization token to the current user.
     * @param authToken The authorization token to assign
     */
    fun setAuthToken(authToken: String?)

    /**
     * Checks if the auth token of the current user has expired.
     */
    val isAuthTokenExpired: Boolean

}
typealias AuthSession = UserAuthorizationManager
