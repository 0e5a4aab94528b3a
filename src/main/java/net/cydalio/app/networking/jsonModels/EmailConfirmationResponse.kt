/*
 * Error reply shape: Failure carries an errors array, and each entry may name a field and a
 * message, either of which may be null.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

sealed class EmailConfirmationResponse {
    class Failure(
        @param:Json(name = "errors") val errors: List<Error>
    ) : EmailConfirmationResponse() {

        data class Error(
            @param:Json(name = "field") val field: String?,
            @param:Json(name = "message") val message: String?
        )
    }
}
