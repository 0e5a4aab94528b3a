/*
 * Binds the two parameters of the active task-user lookup: the task id, encoded to text by the
 * table adapter, then the raw user id.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveTaskUserBinder(
  private val impl: TaskUsersQueriesImpl,
  private val query: TaskUsersQueriesImpl.SelectActiveTaskUserQuery<*>) : (SqlPreparedStatement) -> Unit {
  override fun invoke(
    statement: SqlPreparedStatement
  ) {
    statement.bindString(1, impl.database.task_usersAdapter.task_idAdapter.encode(query.task_id))
    statement.bindLong(2, query.user_id)
  }
}
