/*
 * Password reset body that nests the email inside a user object. The private constructor forces
 * callers through forEmail, which wraps the address in Credentials.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordResetRequest private constructor(
    @Json(name = "user")
    val credentials: Credentials
) {

    @JsonClass(generateAdapter = true)
    class Credentials(
        @Json(name = "email")
        val email: String
    )

    companion object Factory {

        fun forEmail(email: String) : PasswordResetRequest {
            return PasswordResetRequest(
                Credentials(email)
            )
        }

    }
}
