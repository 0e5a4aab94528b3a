/*
 * Holds one flat record that joins a project membership (approval, role, optional PM role and
 * group, deletion time) with a user's full profile, and prints it as an indented multi-line
 * listing.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * user_id from the membership side and id from the user side are kept as separate Long fields, and
 * nothing here checks that they match. Unlike the bubble record, the names, email, language and
 * both timestamps are non-null.
 */
data class SelectActiveFatProjectUsersIn(
    val project_id: UUID,
    val user_id: Long,
    val is_approved: Boolean,
    val role: ProjectUserRole,
    val pm_role: ProjectUserPmRole?,
    val deleted_at: DateTime?,
    val pm_group_id: UUID?,
    val id: Long,
    val first_name: String,
    val last_name: String,
    val email: String,
    val company: String?,
    val job_title: String?,
    val phone_number: String?,
    val photo_url: String?,
    val language: String,
    val email_notifications_mode: User.EmailNotificationsMode,
    val sync_scheme: User.SyncScheme,
    val is_confirmed: Boolean,
    val invited_by_user_with_id: Long?,
    val created_at: DateTime,
    val updated_at: DateTime
) {
    /**
     * The bar margin lets the template be indented in source. trimMargin removes it, giving a
     * header line, one line per field indented by two spaces, then a closing bracket.
     */
    override fun toString(): String = """
  |SelectActiveFatProjectUsersIn [
  |  project_id: $project_id
  |  user_id: $user_id
  |  is_approved: $is_approved
  |  role: $role
  |  pm_role: $pm_role
  |  deleted_at: $deleted_at
  |  pm_group_id: $pm_group_id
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
}
