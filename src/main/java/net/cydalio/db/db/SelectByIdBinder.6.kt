package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds the single id placeholder.
 */
internal class SelectByIdBinder(
  private val impl: TaskUsersQueriesImpl,
  private val query: TaskUsersQueriesImpl.SelectByIdQuery) : (SqlPreparedStatement) -> Unit {
  override fun invoke(
    statement: SqlPreparedStatement
  ) {
    // The id is encoded through the task_users id adapter so it matches the stored text form.
    statement.bindString(1, impl.database.task_usersAdapter.idAdapter.encode(query.id))
  }
}
