/*
 * Binds the SelectActiveFloorplanHyperlink query's id into parameter slot 1, encoded by the
 * hyperlinks id adapter, the same adapter the row mappers use to decode column 8.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveFloorplanHyperlinkExecute(private val impl: HyperlinksQueriesImpl,
                                                    private val query: HyperlinksQueriesImpl.SelectActiveFloorplanHyperlinkQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.idAdapter.encode(query.id))
  }
}
