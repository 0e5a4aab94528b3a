/*
 * Binds the nullable attachment_id at placeholder 1 for the query that selects components linked
 * to a photo attachment.
 */
package net.cydalio.db.db

private class SelectComponentsForPhotoLinkToRfiByAttachmentIdQueryExecute<out T : Any>(
  public val query: RfiAttachmentsQueriesImpl.SelectComponentsForPhotoLinkToRfiByAttachmentIdQuery<out T>,
  public val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    // A null attachment_id is bound as null without calling the adapter, and any other value is
    // encoded to a string first.
    statement.bindString(1, query.attachment_id?.let { impl.database.rfi_attachmentsAdapter.attachment_idAdapter.encode(it) })
  }
}
