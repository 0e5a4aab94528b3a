/*
 * Models the two invite results: Success holds the users list and Failure holds error messages.
 * Each subclass has its own generated adapter, while the sealed parent has none.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class InviteUsersResponse {
    @JsonClass(generateAdapter = true)
    data class Success(
        @Json(name = "users") val usersWithProjectInfo: List<UserWithProjectInfo>
    ): InviteUsersResponse()

    @JsonClass(generateAdapter = true)
    data class Failure(
        @Json(name = "errors") val errors: List<String>
    ): InviteUsersResponse()
}
