/*
 * Binds the SelectActiveAttachmentHyperlinks query's sheet_id into parameter slot 1, encoded by
 * the hyperlinks sheet_id adapter. The parameter is a sheet id rather than a hyperlink id.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveAttachmentHyperlinksExecute(private val impl: HyperlinksQueriesImpl,
                                                      private val query: HyperlinksQueriesImpl.SelectActiveAttachmentHyperlinksQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1, impl.database.hyperlinksAdapter.sheet_idAdapter.encode(query.sheet_id))
  }
}
