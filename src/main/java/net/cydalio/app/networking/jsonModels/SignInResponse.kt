/*
 * Sign-in outcome: Success holds the auth token, the user and a session id, with refresh and
 * access tokens optional, and Failure holds a list of error strings.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

sealed class SignInResponse {
    data class Success(
        @Json(name = "auth_token") val authToken: String,
        @Json(name = "refresh_token") val refreshToken: String?,
        @Json(name = "access_token") val accessToken: String?,
        @Json(name = "user") val signInUser: SignInUser,
        @Json(name = "user_session_id") val sessionId: Int
    ) : SignInResponse()

    data class Failure(
        @Json(name = "errors") val errors: List<String>
    ) : SignInResponse()
}
