/*
 * Binds the query's multi_hyperlink_id as the statement's only parameter, index 1, after encoding
 * it to a string with the multi_hyperlink_id column adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveItemsByMultiHyperlinkIdBinder(
  private val impl: AttachmentMultiHyperlinkQueriesImpl,
  private val query: AttachmentMultiHyperlinkQueriesImpl.SelectActiveItemsByMultiHyperlinkIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(query.multi_hyperlink_id))
  }
}
