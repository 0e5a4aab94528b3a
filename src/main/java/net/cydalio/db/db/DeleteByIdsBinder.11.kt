package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

/**
 * Binds every id in iteration order.
 */
internal class DeleteByIdsBinder(private val ids: Collection<UUID>,
    private val impl: TaskUsersQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement): Unit {
    // Statement parameters are 1-based
    ids.forEachIndexed { index, id ->statement.bindString(index + 1, impl.database.task_usersAdapter.idAdapter.encode(id))}
  }
}
