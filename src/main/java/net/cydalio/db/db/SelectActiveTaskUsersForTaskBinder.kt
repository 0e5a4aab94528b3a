/*
 * Binds the single parameter of the per-task task-user query: the task id, encoded to a string by
 * the task_users task_id adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveTaskUsersForTaskBinder(
  private val impl: TaskUsersQueriesImpl,
  private val query: TaskUsersQueriesImpl.SelectActiveTaskUsersForTaskQuery<*>) : (SqlPreparedStatement) -> Unit {
  override fun invoke(
    statement: SqlPreparedStatement
  ) {
    statement.bindString(1, impl.database.task_usersAdapter.task_idAdapter.encode(query.task_id))
  }
}
