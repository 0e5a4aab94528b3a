/*
 * Models the signed-in user's account as the server returns it, mapping each snake_case JSON key
 * onto a constructor parameter through Moshi's Json annotation. Nullable parameters may be absent
 * or null in the payload. With Moshi's Kotlin support, a missing or null value for any
 * non-nullable parameter, such as email or createdAt, fails the whole decode.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import net.cydalio.models.TargetBackendId
import net.cydalio.models.User

import org.joda.time.DateTime

/**
 * Several Kotlin names differ from their JSON keys, for example email_notifications and
 * invited_by_id, so only the Json name decides what the server must send.
 */
data class CurrentUser(
    @param:Json(name = "plan_name") val planName: String,
    @param:Json(name = "account_primary_region") val accountPrimaryRegion: TargetBackendId,
    @param:Json(name = "data_regions") val dataRegions: List<TargetBackendId>?,
    @param:Json(name = "id") val id: Long,
    @param:Json(name = "first_name") val firstName: String,
    @param:Json(name = "last_name") val lastName: String,
    @param:Json(name = "email") val email: String,
    @param:Json(name = "company") val company: String?,
    @param:Json(name = "job_title") val jobTitle: String?,
    @param:Json(name = "phone_number") val phoneNumber: String?,
    @param:Json(name = "photo_url") val photoUrl: String?,
    @param:Json(name = "language") val language: String,
    @param:Json(name = "email_notifications") val emailNotificationsMode: User.EmailNotificationsMode,
    @param:Json(name = "email_confirmation_status") val emailConfirmationStatus: User.EmailConfirmationStatus,
    @param:Json(name = "sync_scheme") val syncScheme: User.SyncScheme,
    @param:Json(name = "is_confirmed") val isConfirmed: Boolean,
    @param:Json(name = "invited_by_id") val invitedByUserWithId: Long?,
    @param:Json(name = "created_at") val createdAt: DateTime,
    @param:Json(name = "updated_at") val updatedAt: DateTime,
)
