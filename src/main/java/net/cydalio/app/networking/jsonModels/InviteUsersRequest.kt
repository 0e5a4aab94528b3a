/*
 * Request body inviting one user by email address to a project, with a role that may be null.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.cydalio.models.lib.ProjectUserRole

@JsonClass(generateAdapter = true)
data class InviteUsersRequest(
    @Json(name = "email") val emailAddress: String,
    @Json(name = "role")  val role: ProjectUserRole?
)
