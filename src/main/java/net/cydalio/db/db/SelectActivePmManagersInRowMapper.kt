/*
 * Packs the 21 decoded columns of an active-PM-managers row into a SelectActivePmManagersIn value.
 * Its signature fits the lambda that SelectActivePmManagersInCursorMapper takes, so it can serve
 * as that mapper.
 */
package net.cydalio.db.db

import net.cydalio.db.local.SelectActivePmManagersIn
import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

internal object SelectActivePmManagersInRowMapper : Function21<UUID, Long, Boolean, ProjectUserRole, ProjectUserPmRole?, DateTime?, UUID?, String, String, String, String?, String?, String?, String?, String, EmailNotificationsMode, SyncScheme, Boolean, Long?, DateTime, DateTime, SelectActivePmManagersIn> {
  /**
   * Arguments are forwarded strictly by position, so this list must match the constructor's
   * parameter order. Neighbouring parameters of the same type, such as first_name, last_name and
   * email or the four nullable strings, could be swapped without any compile error while filling
   * the wrong fields.
   */
  override fun invoke(
    project_id_: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?,
    first_name: String,
    last_name: String,
    email: String,
    initials: String?,
    company: String?,
    title: String?,
    avatar_url: String?,
    language: String,
    email_notifications_mode: EmailNotificationsMode,
    sync_scheme: SyncScheme,
    is_staff: Boolean,
    created_at_id: Long?,
    created_at: DateTime,
    updated_at: DateTime
  ): SelectActivePmManagersIn = SelectActivePmManagersIn(
    project_id_,
    user_id,
    is_approved,
    role,
    pm_role,
    deleted_at,
    pm_group_id,
    first_name,
    last_name,
    email,
    initials,
    company,
    title,
    avatar_url,
    language,
    email_notifications_mode,
    sync_scheme,
    is_staff,
    created_at_id,
    created_at,
    updated_at
  )
}
