/*
 * Binds the rfi_id at placeholder 1, encoded with its column adapter, for the query that lists
 * active attachments under one record.
 */
package net.cydalio.db.db

private class SelectActiveRfiAttachmentsInQueryExecute<out T : Any>(
  public val query: RfiAttachmentsQueriesImpl.SelectActiveRfiAttachmentsInQuery<out T>,
  public val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    statement.bindString(1, impl.database.rfi_attachmentsAdapter.rfi_idAdapter.encode(query.rfi_id))
  }
}
