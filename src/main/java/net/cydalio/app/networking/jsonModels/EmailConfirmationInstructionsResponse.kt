/*
 * Error reply shape: Failure holds the errors array, and each entry's message may be missing or
 * null.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

sealed class EmailConfirmationInstructionsResponse {
    class Failure(
        @param:Json(name = "errors") val errors: List<Error>
    ) : EmailConfirmationInstructionsResponse() {

        data class Error(
                @param:Json(name = "message") val message: String?
        )
    }
}
