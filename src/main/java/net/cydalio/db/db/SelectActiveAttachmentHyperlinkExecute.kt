/*
 * Binds the SelectActiveAttachmentHyperlink query's id into parameter slot 1 of the prepared
 * statement, as the string that the hyperlinks id adapter encodes it to.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveAttachmentHyperlinkExecute(private val impl: HyperlinksQueriesImpl,
                                                     private val query: HyperlinksQueriesImpl.SelectActiveAttachmentHyperlinkQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.idAdapter.encode(query.id))
  }
}
