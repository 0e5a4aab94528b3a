/*
 * Binds the query's id as statement parameter 1, encoded to a string by the id column adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectByIdBinder(
  private val impl: AttachmentMultiHyperlinkQueriesImpl,
  private val query: AttachmentMultiHyperlinkQueriesImpl.SelectByIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.attachments_multi_hyperlinkAdapter.idAdapter.encode(query.id))
  }
}
