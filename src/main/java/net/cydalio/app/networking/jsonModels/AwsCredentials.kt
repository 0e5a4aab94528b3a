/*
 * Moshi maps the snake_case JSON keys onto these AWS credential fields, including a session token
 * and an expiry read as a Joda DateTime.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import org.joda.time.DateTime

data class AwsCredentials(
    @Json(name = "access_key_id") val accessKeyId: String,
    @Json(name = "secret_access_key") val secretAccessKey: String,
    @Json(name = "session_token") val sessionToken: String,
    @Json(name = "expires_at") val expiresAt: DateTime
)
