/*
 * Binds the watcher query's three parameters: the encoded task id first, then the same project id
 * at positions two and three.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveTaskWatchersForTaskBinder(
  private val impl: TaskUsersQueriesImpl,
  private val query: TaskUsersQueriesImpl.SelectActiveTaskWatchersForTaskQuery<*>) : (SqlPreparedStatement) -> Unit {
  override fun invoke(
    statement: SqlPreparedStatement
  ) {
    // Encoding once and reusing the string keeps both placeholders identical.
    val project_id = impl.database.task_usersAdapter.project_idAdapter.encode(query.project_id)
    statement.bindString(1, impl.database.task_usersAdapter.task_idAdapter.encode(query.task_id))
    // The query uses the project id in two places
    statement.bindString(2, project_id)
    statement.bindString(3, project_id)
  }
}
