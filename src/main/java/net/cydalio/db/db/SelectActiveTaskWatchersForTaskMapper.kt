/*
 * Maps each watcher row, which combines project membership columns with user columns, into a
 * caller-chosen type T. Indexes 0 to 7 are decoded with project_user adapters and 8 to 21 with
 * user adapters, and all 22 values go to the supplied mapper in order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

internal class SelectActiveTaskWatchersForTaskMapper<out T: kotlin.Any>(private val mapper: (
  project_id: UUID,
  user_id: Long,
  is_active: Boolean,
  role: ProjectUserRole,
  pm_role: ProjectUserPmRole?,
  deleted_at: DateTime?,
  pm_group_id: UUID?,
  version: Long,
  email: String,
  first_name: String,
  last_name: String,
  phone_number: String?,
  title: String?,
  console_r: String?,
  photo_url: String?,
  notification_code: String,
  email_notifications_mode: User.EmailNotificationsMode,
  sync_scheme: User.SyncScheme,
  is_sync_enabled: Boolean,
  default_project: Long?,
  created_at: DateTime,
  updated_at: DateTime
)-> T,
  private val impl: TaskUsersQueriesImpl) : (SqlCursor)-> T  {
  /**
   * Reads columns strictly by index, so reordering the query's SELECT list requires reordering
   * these reads.
   */
  override fun invoke(cursor: SqlCursor): T {
      // Booleans arrive as integers and only 1 counts as true, so is_active 1 gives true while 0
      // or 2 give false; nullable text and default_project pass through raw, and a NULL in any !!
      // column throws NullPointerException.
      return mapper(
      impl.database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      impl.database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)
            ?.let(impl.database.project_userAdapter.pm_roleAdapter::decode),
      cursor.getLong(5)
            ?.let(impl.database.project_userAdapter.deleted_atAdapter::decode),
      cursor.getString(6)
            ?.let(impl.database.project_userAdapter.pm_group_idAdapter::decode),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15)!!,
      impl.database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(16)!!),
      impl.database.userAdapter.sync_schemeAdapter.decode(cursor.getString(17)!!),
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19),
      impl.database.userAdapter.created_atAdapter.decode(cursor.getLong(20)!!),
      impl.database.userAdapter.updated_atAdapter.decode(cursor.getLong(21)!!))
  }
}
