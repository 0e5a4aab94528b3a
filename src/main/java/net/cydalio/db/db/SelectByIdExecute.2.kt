package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds one status id as text, encoded by the id adapter.
 */
private class SelectByIdExecute(
  private val impl: StatusesQueriesImpl,
  private val query: StatusesQueriesImpl.SelectByIdQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * The query is expected to have a single placeholder at position 1.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.statusesAdapter.idAdapter.encode(query.id))
  }
}
