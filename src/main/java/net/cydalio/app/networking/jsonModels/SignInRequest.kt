/*
 * Sign-in body that nests the email and password under "user_login".
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class SignInRequest(
    @Json(name = "user_login") val credentials: Credentials
) {

    companion object {
        fun create(email: String, password: String): SignInRequest =
            SignInRequest(Credentials(email, password))
    }

    /**
     * Plain class rather than data class, so it gets no generated equals or toString.
     */
    class Credentials(
        @Json(name = "email") val email: String,
        @Json(name = "password") val password: String
    )
}
