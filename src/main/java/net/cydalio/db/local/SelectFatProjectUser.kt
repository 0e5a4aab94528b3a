package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/** A row of ProjectUser.selectFatProjectUser, columns in select order. */
data class SelectFatProjectUser(
  val project_id: UUID,
  val user_id: Long,
  val is_approved: Boolean,
  val role: ProjectUserRole,
  val pm_role: ProjectUserPmRole?,
  val deleted_at: DateTime?,
  val pm_group_id: UUID?,
  val id: Long,
  val first_name: String?,
  val last_name: String?,
  val email: String,
  val company: String?,
  val job_title: String?,
  val phone_number: String?,
  val photo_url: String?,
  val language: String?,
  val email_notifications_mode: User.EmailNotificationsMode,
  val sync_scheme: User.SyncScheme,
  val is_confirmed: Boolean,
  val invited_by_user_with_id: Long?,
  val created_at: DateTime,
  val updated_at: DateTime
)
