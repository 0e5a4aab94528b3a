/*
 * Binds the single id placeholder, encoded with the id column adapter, for the query that selects
 * one active attachment.
 */
package net.cydalio.db.db

private class SelectActiveRfiAttachmentQueryExecute<out T : Any>(
  public val query: RfiAttachmentsQueriesImpl.SelectActiveRfiAttachmentQuery<out T>,
  public val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    statement.bindString(1, impl.database.rfi_attachmentsAdapter.idAdapter.encode(query.id))
  }
}
