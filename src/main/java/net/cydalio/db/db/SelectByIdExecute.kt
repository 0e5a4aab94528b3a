/*
 * Binds the SelectById query's id, encoded to a string by the hyperlinks id adapter, into the
 * first parameter slot of the prepared statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByIdExecute(private val impl: HyperlinksQueriesImpl,
                                private val query: HyperlinksQueriesImpl.SelectByIdQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.idAdapter.encode(query.id))
  }
}
