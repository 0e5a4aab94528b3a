/*
 * Turns one cursor row of the task-user table into a caller-chosen value T. It reads eleven
 * columns by position, decodes the UUID and DateTime columns through the task_users adapters, and
 * passes everything in order to the supplied mapper function.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import org.joda.time.DateTime

internal class SelectActiveTaskUserMapper<out T: kotlin.Any>(private val mapper: (
  project_id: UUID,
  user_id: Long,
  owner_id: Long,
  created_at: DateTime?,
  updated_at: DateTime?,
  device_created_at: DateTime,
  device_updated_at: DateTime,
  deleted_at: DateTime?,
  id: UUID,
  task_id_: UUID,
  version: Long
)-> T,
  private val impl: TaskUsersQueriesImpl) : (SqlCursor)-> T  {
  override fun invoke(cursor: SqlCursor): T {
      // Column indexes must match the SELECT order; non-null columns use !!, so a NULL there
      // throws NullPointerException, while nullable timestamps stay null because ?.let skips the
      // decode.
      return mapper(
      impl.database.task_usersAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)
            ?.let(impl.database.task_usersAdapter.created_atAdapter::decode),
      cursor.getLong(4)
            ?.let(impl.database.task_usersAdapter.updated_atAdapter::decode),
      impl.database.task_usersAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      impl.database.task_usersAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)
            ?.let(impl.database.task_usersAdapter.deleted_atAdapter::decode),
      impl.database.task_usersAdapter.idAdapter.decode(cursor.getString(8)!!),
      impl.database.task_usersAdapter.task_idAdapter.decode(cursor.getString(9)!!),
      cursor.getLong(10)!!)
  }
}
