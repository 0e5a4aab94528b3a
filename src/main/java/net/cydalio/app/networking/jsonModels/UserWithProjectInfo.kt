/*
 * Describes one user as the server returns it together with that user's membership details in a
 * project, for Moshi to decode. The profile fields come first, and the project fields follow from
 * role onward. The DateTime and UUID fields need adapters registered with the Moshi instance that
 * decodes this class.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import java.util.UUID
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

data class UserWithProjectInfo(
    @Json(name = "id") val id: Long,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "company") val company: String?,
    @Json(name = "job_title") val jobTitle: String?,
    @Json(name = "phone_number") val phoneNumber: String?,
    @Json(name = "photo_url") val photoUrl: String?,
    @Json(name = "language") val language: String,
    @Json(name = "email_notifications") val emailNotificationsMode: User.EmailNotificationsMode,
    @Json(name = "sync_scheme") val syncScheme: User.SyncScheme,
    @Json(name = "is_confirmed") val isConfirmed: Boolean,
    @Json(name = "invited_by_id") val invitedByUserWithId: Long?,
    @Json(name = "created_at") val createdAt: DateTime,
    @Json(name = "updated_at") val updatedAt: DateTime,
    @Json(name = "role") val roleInProject: ProjectUserRole?,
    @Json(name = "pm_role") val pmRoleInProject: ProjectUserPmRole?,
    @Json(name = "pm_group_id") val pmGroupId: UUID?,
    @Json(name = "is_approved") val isApprovedInProject: Boolean?,
    @Json(name = "user_deleted_at") val deletedFromProjectAt: DateTime?
) {
  companion object
}
