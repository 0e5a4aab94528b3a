/*
 * Immutable flat record joining one user's profile and account settings with project-level fields:
 * project_id, approval, role, pm_role, deleted_at and pm_group_id. As a data class it gets equals,
 * hashCode, copy and componentN over all 21 constructor properties, and only toString is written
 * by hand.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

data class SelectActivePmManagersIn(
    val project_id: UUID,
    val user_id: Long,
    val is_approved: Boolean,
    val role: ProjectUserRole,
    val pm_role: ProjectUserPmRole?,
    val deleted_at: DateTime?,
    val pm_group_id: UUID?,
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
    val updated_at: DateTime
) {
    /**
     * trimMargin strips each line up to and including its leading '|' and drops the blank first
     * and last lines, so output starts with "SelectActivePmManagersIn [" and lists each property
     * two spaces in, with nulls printed as "null".
     */
    override fun toString(): String = """
  |SelectActivePmManagersIn [
  |  project_id: $project_id
  |  user_id: $user_id
  |  is_approved: $is_approved
  |  role: $role
  |  pm_role: $pm_role
  |  deleted_at: $deleted_at
  |  pm_group_id: $pm_group_id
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
