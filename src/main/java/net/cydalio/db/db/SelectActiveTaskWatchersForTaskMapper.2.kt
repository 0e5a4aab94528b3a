package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.SelectActiveTaskWatchersForTask
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * Builds one result row from 22 column values taken in select order. The arguments are passed
 * through positionally, so a reordered column list silently swaps same-typed values such as the
 * four leading strings.
 */
internal object SelectActiveTaskWatchersForTaskMapper : Function22<UUID, Long, Boolean, ProjectUserRole, ProjectUserPmRole?, DateTime?, UUID?, Long, String, String, String, String?, String?, String?, String?, String, User.EmailNotificationsMode, User.SyncScheme, Boolean, Long?, DateTime, DateTime, SelectActiveTaskWatchersForTask> {
  /**
   * The user columns may come from an outer join, which is why id is nullable while _id, name and
   * email are not.
   */
  override fun invoke(
    project_id_: UUID,
    user_id: Long,
    is_watching: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    pm_assigned_at: DateTime?,
    id: UUID?,
    _id: Long,
    first_name: String,
    last_name: String,
    email: String,
    phone: String?,
    mobile: String?,
    company: String?,
    title: String?,
    language: String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_active: Boolean,
    ref_id: Long?,
    created_at: DateTime,
    updated_at: DateTime
  ): SelectActiveTaskWatchersForTask = SelectActiveTaskWatchersForTask(
    project_id_,
    user_id,
    is_watching,
    role,
    pm_role,
    pm_assigned_at,
    id,
    _id,
    first_name,
    last_name,
    email,
    phone,
    mobile,
    company,
    title,
    language,
    email_notifications_mode,
    sync_scheme,
    is_active,
    ref_id,
    created_at,
    updated_at
  )
}
