/*
 * Immutable flat record pairing a user's profile and account fields with one signature input
 * value: file URLs, signing details, the input_id, value_id and fsriv_id UUIDs, and
 * device_created_at. Data-class equals and hashCode compare all 24 properties, so two rows match
 * only if every field, the UUIDs included, is equal.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import org.joda.time.DateTime

/**
 * All five signature strings may be null, but the three UUIDs and device_created_at are required
 * at construction.
 */
data class SelectActiveSignInputValuesInForm(
    val id: Long,
    val first_name: String,
    val last_name: String,
    val email: String,
    val company: String?,
    val job_title: String?,
    val phone_number: String?,
    val photo_url: String?,
    val language: String,
    val email_notifications_mode: EmailNotificationsMode,
    val sync_scheme: SyncScheme,
    val is_confirmed: Boolean,
    val invited_by_user_with_id: Long?,
    val created_at: DateTime,
    val updated_at: DateTime,
    val attachment_file_url: String?,
    val signature_file_url: String?,
    val signing_as: String?,
    val signer_designation: String?,
    val signature_string: String?,
    val input_id: UUID,
    val value_id: UUID,
    val fsriv_id: UUID,
    val device_created_at: DateTime
) {
    /**
     * Uses the same trimMargin layout as SelectActivePmManagersIn, with one "name: value" line per
     * property in declaration order.
     */
    override fun toString(): String = """
  |SelectActiveSignInputValuesInForm [
  |  id: $id
  |  first_name: $first_name
  |  last_name: $last_name
  |  email: $email
  |  company: $company
  |  job_title: $job_title
  |  phone_number: $phone_number
  |  photo_url: $photo_url
  |  language: $language
  |  email_notifications_mode: $email_notifications_mode
  |  sync_scheme: $sync_scheme
  |  is_confirmed: $is_confirmed
  |  invited_by_user_with_id: $invited_by_user_with_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  attachment_file_url: $attachment_file_url
  |  signature_file_url: $signature_file_url
  |  signing_as: $signing_as
  |  signer_designation: $signer_designation
  |  signature_string: $signature_string
  |  input_id: $input_id
  |  value_id: $value_id
  |  fsriv_id: $fsriv_id
  |  device_created_at: $device_created_at
  |]
  """.trimMargin()
}
