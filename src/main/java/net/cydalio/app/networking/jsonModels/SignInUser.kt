package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import net.cydalio.models.User
import org.joda.time.DateTime

/**
 * @property id the user ID of the signed in user
 * @property firstName the first name of the user
 * @property lastName the last name of the user
 * @property company the name of the company of the user
 * @property jobTitle the job title of the user
 * @property phoneNumber the phone number of the user
 * @property photoUrl the URL to the user's profile picture
 * @property language the language of the user
 * @property emailNotificationsMode the e-mail notifications mode of the user
 * @property invitedByUserWithId the ID of the user who invited this user, if any
 */
data class SignInUser(
    @Json(name = "id") val id: Long,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "company") val company: String?,
    @Json(name = "job_title") val jobTitle: String?,
    @Json(name = "phone_number") val phoneNumber: String?,
    @Json(name = "photo_url") val photoUrl: String?,
    @Json(name = "language") val language: String,
    @Json(name = "account_primary_region") val accountPrimaryRegion: TargetBackendId,
    @Json(name = "data_regions") val dataRegions: List<TargetBackendId>?,
    @Json(name = "email_notifications") val emailNotificationsMode: User.EmailNotificationsMode,
    @Json(name = "email_confirmation_status") val emailConfirmationStatus: User.EmailConfirmationStatus,
    @Json(name = "sync_scheme") val syncScheme: User.SyncScheme,
    @Json(name = "is_confirmed") val isConfirmed: Boolean,
    @Json(name = "invited_by_id") val invitedByUserWithId: Long?,
    @Json(name = "plan_name") val planName: Project.PlanName,
    @Json(name = "created_at") val createdAt: DateTime,
    @Json(name = "updated_at") val updatedAt: DateTime
) {
    /**
     * Maps the sign-in payload onto the app's own models, so the JSON shape of SignInUser can
     * change without touching User or CurrentUser. These are extension functions declared in the
     * companion, so callers need them in scope through an import before they can call them on an
     * instance.
     */
    companion object {
        /**
         * The plan name is passed on as its toString() form, not as the Project.PlanName value.
         * The region fields are also passed by position, so their order has to follow the order of
         * CurrentUser's constructor parameters.
         */
        fun SignInUser.toCurrentUser() = CurrentUser(
            planName.toString(),
            accountPrimaryRegion,
            dataRegions,
            id = id,
            firstName = firstName,
            lastName = lastName,
            email = email,
            company = company,
            jobTitle = jobTitle,
            phoneNumber = phoneNumber,
            photoUrl = photoUrl,
            language = language,
            emailNotificationsMode = emailNotificationsMode,
            emailConfirmationStatus = emailConfirmationStatus,
            syncScheme = syncScheme,
            isConfirmed = isConfirmed,
            invitedByUserWithId = invitedByUserWithId,
            createdAt = createdAt,
            updatedAt = updatedAt
        )

        /**
         * Unlike toCurrentUser, this leaves out the plan name, both region fields and the e-mail
         * confirmation status. A User built here carries none of them, so code that needs them
         * must use toCurrentUser.
         */
        fun SignInUser.toUser() = User(
            id = id,
            firstName = firstName,
            lastName = lastName,
            email = email,
            company = company,
            jobTitle = jobTitle,
            phoneNumber = phoneNumber,
            photoUrl = photoUrl,
            language = language,
            emailNotificationsMode = emailNotificationsMode,
            syncScheme = syncScheme,
            isConfirmed = isConfirmed,
            invitedByUserWithId = invitedByUserWithId,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }
}
