package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import org.joda.time.DateTime

/**
 * Decodes one task_users row from a cursor into any type T through the supplied mapper, so callers
 * can project rows without a fixed model.
 */
internal class SelectByIdCursorMapper<T : Any>(
  private val mapper: Function11<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID, Long, T>,
  private val queries: TaskUsersQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Column indexes 0 to 10 must match the select order. The non-null columns use !! and throw if
   * the stored value is NULL.
   */
  override fun invoke(cursor: SqlCursor) = mapper(
    queries.database.task_usersAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let {
      // Server timestamps are nullable, presumably because a row made on the device has none yet.
      // NULL is passed as null rather than decoded.
      queries.database.task_usersAdapter.created_atAdapter.decode(it)
    },
    cursor.getLong(4)?.let {
      // Nullable like created_at, so it is only decoded when present.
      queries.database.task_usersAdapter.updated_atAdapter.decode(it)
    },
    queries.database.task_usersAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    queries.database.task_usersAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let {
      // A NULL deleted_at yields null, which marks the row as not deleted.
      queries.database.task_usersAdapter.deleted_atAdapter.decode(it)
    },
    queries.database.task_usersAdapter.idAdapter.decode(cursor.getString(8)!!),
    queries.database.task_usersAdapter.task_idAdapter.decode(cursor.getString(9)!!),
    cursor.getLong(10)!!
  )
}
