/*
 * Packs the 22 decoded columns of a fat project-user row into a SelectFatProjectUser value. Its
 * signature matches the lambda taken by SelectFatProjectUserCursorMapper, so it can be passed
 * there as the mapper.
 */
package net.cydalio.db.db

import net.cydalio.db.local.SelectFatProjectUser
import net.cydalio.models.User.EmailNotificationsMode
import net.cydalio.models.User.SyncScheme
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

internal object SelectFatProjectUserRowMapper : Function22<UUID, Long, Boolean, ProjectUserRole, ProjectUserPmRole?, DateTime?, UUID?, Long, String, String, String, String?, String?, String?, String?, String, EmailNotificationsMode, SyncScheme, Boolean, Long?, DateTime, DateTime, SelectFatProjectUser> {
  /**
   * user_id and user_id_ are both Longs, and several String parameters sit side by side.
   * Reordering this parameter list or the constructor arguments therefore still compiles but puts
   * values in the wrong fields, so keep both in the cursor mapper's column order.
   */
  override fun invoke(
    project_id_: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?,
    user_id_: Long,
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
  ): SelectFatProjectUser = SelectFatProjectUser(
    project_id_,
    user_id,
    is_approved,
    role,
    pm_role,
    deleted_at,
    pm_group_id,
    user_id_,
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
