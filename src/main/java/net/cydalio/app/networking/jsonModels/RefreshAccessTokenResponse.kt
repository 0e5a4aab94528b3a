/*
 * Result of an access-token refresh: Success carries the new token, and Failure carries an
 * optional list of errors whose messages may each be null.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

sealed class RefreshAccessTokenResponse {

    data class Success(
        @Json(name = "access_token") val accessToken: String
    ) : RefreshAccessTokenResponse()

    data class Failure(
        @Json(name = "errors") val errors: List<Error>?
    ) : RefreshAccessTokenResponse() {

        data class Error(
            @Json(name = "message") val message: String?
        )
    }
}
