/*
 * Binds the SelectActiveFormHyperlink query's id as a string made by the hyperlinks id adapter.
 * Slots are 1-based, so this is the statement's first parameter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveFormHyperlinkExecute(private val impl: HyperlinksQueriesImpl,
                                               private val query: HyperlinksQueriesImpl.SelectActiveFormHyperlinkQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.idAdapter.encode(query.id))
  }
}
