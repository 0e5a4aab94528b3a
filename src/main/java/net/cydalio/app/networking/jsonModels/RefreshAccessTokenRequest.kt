/*
 * Moshi body for refreshing an access token, carrying the user id and refresh token.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class RefreshAccessTokenRequest(
    @Json(name = "user_id") val userId: Long,
    @Json(name = "refresh_token") val refreshToken: String
)
