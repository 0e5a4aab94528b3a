/*
 * Binds the SelectActiveFloorplanHyperlinks query's sheet_id into parameter slot 1 after the
 * hyperlinks sheet_id adapter encodes it. The mappers use the same adapter to decode column 12.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveFloorplanHyperlinksExecute(private val impl: HyperlinksQueriesImpl,
                                                     private val query: HyperlinksQueriesImpl.SelectActiveFloorplanHyperlinksQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.sheet_idAdapter.encode(query.sheet_id))
  }
}
