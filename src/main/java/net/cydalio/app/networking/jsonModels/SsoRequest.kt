/*
 * Single sign-on request body: Moshi serializes the email and ID token nested inside a user_login
 * object.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class SsoRequest(
    @Json(name = "user_login")
    val credentials: Credentials) {

    class Credentials(
        @Json(name = "email")
        val email: String,
        @Json(name = "id_token")
        val idToken: String
    )

    companion object Factory {
        /**
         * Lets callers skip building Credentials themselves.
         */
        fun create(email: String, idToken: String): SsoRequest {
            return SsoRequest(Credentials(email = email, idToken = idToken))
        }
    }
}
