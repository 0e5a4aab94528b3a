/*
 * Fills a prepared statement from the query object. It binds attachment_id as parameter 1 and
 * multi_hyperlink_id as parameter 2, each encoded to a string by its column adapter, so the SQL
 * placeholders must appear in that order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveItemByAttachmentIdInMultiHyperlinkIdBinder(
  private val impl: AttachmentMultiHyperlinkQueriesImpl,
  private val query: AttachmentMultiHyperlinkQueriesImpl.SelectActiveItemByAttachmentIdInMultiHyperlinkIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(query.attachment_id))
    statement.bindString(2,
        impl.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(query.multi_hyperlink_id))
  }
}
