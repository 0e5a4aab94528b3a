/*
 * Holds one row of the local user table as an immutable value. It gives a labelled multi-line
 * toString for logging and a nested Adapter that groups the column converters for the fields that
 * are not plain column types. Each enum field is converted to a String and each timestamp to a
 * Long, so code that sets up the database must supply one Adapter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.DateTime

data class User(
  val id: Long,
  val first_name: String,
  val last_name: String,
  val email: String,
  val company: String?,
  val job_title: String?,
  val phone_number: String?,
  val photo_url: String?,
  val language: String,
  val email_notifications_mode: net.cydalio.models.User.EmailNotificationsMode,
  val sync_scheme: net.cydalio.models.User.SyncScheme,
  val is_confirmed: Boolean,
  val invited_by_user_with_id: Long?,
  val created_at: DateTime,
  val updated_at: DateTime
) {
  /**
   * trimMargin removes everything up to and including the leading "|" on each line, so output
   * starts at "User [" with each field indented two spaces; null fields print as "null".
   */
  override fun toString(): String = """
  |User [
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
  |]
  """.trimMargin()

  /**
   * Each column gets its own converter, so created_at and updated_at take separate
   * DateTime-to-Long instances even though their types match.
   */
  class Adapter(
    val email_notifications_modeAdapter: ColumnAdapter<net.cydalio.models.User.EmailNotificationsMode, String>,
    val sync_schemeAdapter: ColumnAdapter<net.cydalio.models.User.SyncScheme, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
