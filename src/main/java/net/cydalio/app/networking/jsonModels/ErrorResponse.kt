/*
 * Generic error reply whose errors array holds plain strings, unlike the field and message entries
 * of the confirmation failures.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class ErrorResponse(
    @param:Json(name = "errors") val errors: List<String>
)
