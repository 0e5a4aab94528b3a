/*
 * Turns one result row that combines project_user columns with user columns into a value of the
 * caller's chosen type T. Each of the 21 columns is read by its 0-based position and decoded with
 * the matching project_user or user column adapter from impl.database. It is then passed by
 * position to the mapper lambda, so the query's column order and the lambda's parameter order must
 * stay in step.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

internal class SelectActivePmManagersInCursorMapper<out T : Any>(
  private val mapper: (
    project_id: UUID,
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
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_staff: Boolean,
    created_at_id: Long?,
    created_at: DateTime,
    updated_at: DateTime
  ) -> T,
  private val impl: ProjectUserQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Columns read with !! must be non-null, or a NullPointerException is thrown. Columns 10 to 13
   * and 18 pass null through unchanged, and columns 4 to 6 skip their adapter when null. Indexes
   * here start at 0, unlike the binder's 1-based ones.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!! == 1L,
    impl.database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
    cursor.getString(4)?.let { impl.database.project_userAdapter.pm_roleAdapter.decode(it) },
    cursor.getLong(5)?.let { impl.database.project_userAdapter.deleted_atAdapter.decode(it) },
    cursor.getString(6)?.let { impl.database.project_userAdapter.pm_group_idAdapter.decode(it) },
    cursor.getString(7)!!,
    cursor.getString(8)!!,
    cursor.getString(9)!!,
    cursor.getString(10),
    cursor.getString(11),
    cursor.getString(12),
    cursor.getString(13),
    cursor.getString(14)!!,
    impl.database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(15)!!),
    impl.database.userAdapter.sync_schemeAdapter.decode(cursor.getString(16)!!),
    cursor.getLong(17)!! == 1L,
    cursor.getLong(18),
    impl.database.userAdapter.created_atAdapter.decode(cursor.getLong(19)!!),
    impl.database.userAdapter.updated_atAdapter.decode(cursor.getLong(20)!!)
  )
}
