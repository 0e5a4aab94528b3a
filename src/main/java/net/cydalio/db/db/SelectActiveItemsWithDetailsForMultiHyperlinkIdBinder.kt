/*
 * Binds the query's multi_hyperlink_id to parameter 1 of the prepared statement, converting it to
 * a string through the multi_hyperlink_id column adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveItemsWithDetailsForMultiHyperlinkIdBinder(
  private val impl: AttachmentMultiHyperlinkQueriesImpl,
  private val query: AttachmentMultiHyperlinkQueriesImpl.SelectActiveItemsWithDetailsForMultiHyperlinkIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(query.multi_hyperlink_id))
  }
}
