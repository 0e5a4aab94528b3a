/*
 * Binds the query's attachment_id to the statement's first parameter, using the attachment_id
 * column adapter to encode it as a string.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentIdBinder(
  private val impl: AttachmentMultiHyperlinkQueriesImpl,
  private val query: AttachmentMultiHyperlinkQueriesImpl.SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(query.attachment_id))
  }
}
