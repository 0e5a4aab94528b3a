/*
 * Request body that nests the confirmation token inside a user object and sends purpose beside it,
 * giving user.confirmation_token plus purpose.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import net.cydalio.models.EmailConfirmationPurpose

data class EmailConfirmationRequest(
        @param:Json(name = "user") val credentials: Credentials,
        @param:Json(name = "purpose") val purpose: EmailConfirmationPurpose
) {

    class Credentials(
        @param:Json(name = "confirmation_token") val confirmationToken: String
    )
}
