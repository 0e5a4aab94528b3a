package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

/**
 * Binds one placeholder per id in iteration order, so the statement must hold exactly ids.size
 * placeholders.
 */
internal class DeleteByIdsBinder(
  private val ids: Collection<UUID>,
  private val impl: TasksQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(stmt: SqlPreparedStatement) {
    // Statement parameters are 1-based
    ids.forEachIndexed { index, element ->
      stmt.bindString(index + 1, impl.database.tasksAdapter.idAdapter.encode(element))
    }
  }
}
