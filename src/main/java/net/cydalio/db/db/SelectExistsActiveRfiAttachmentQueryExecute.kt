/*
 * Binds file_url as a raw string at placeholder 1, with no adapter and no database access, for the
 * existence check.
 */
package net.cydalio.db.db

private class SelectExistsActiveRfiAttachmentQueryExecute<out T : Any>(
  public val query: RfiAttachmentsQueriesImpl.SelectExistsActiveRfiAttachmentQuery<out T>
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    statement.bindString(1, query.file_url)
  }
}
