/*
 * Fills the two placeholders of the active-media attachment query from the values held by query,
 * encoding each UUID with its column adapter.
 */
package net.cydalio.db.db

private class SelectActiveMediaRfiAttachmentsInQueryExecute<out T : Any>(
  public val query: RfiAttachmentsQueriesImpl.SelectActiveMediaRfiAttachmentsInQuery<out T>,
  public val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    // Placeholder positions start at 1, and attachment_id is encoded with the adapter of the id
    // column.
    statement.bindString(1, impl.database.rfi_attachmentsAdapter.idAdapter.encode(query.attachment_id))
    statement.bindString(2, impl.database.rfi_attachmentsAdapter.rfi_idAdapter.encode(query.rfi_id))
  }
}
