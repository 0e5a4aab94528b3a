/*
 * Binds the SelectActiveFormHyperlinks query's sheet_id, encoded by the hyperlinks sheet_id
 * adapter, as the statement's first string parameter. The adapter is read from impl.database on
 * each call.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveFormHyperlinksExecute(private val impl: HyperlinksQueriesImpl,
                                                private val query: HyperlinksQueriesImpl.SelectActiveFormHyperlinksQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.sheet_idAdapter.encode(query.sheet_id))
  }
}
