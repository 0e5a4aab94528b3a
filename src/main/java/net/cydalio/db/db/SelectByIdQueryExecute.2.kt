package net.cydalio.db.db

private class SelectByIdQueryExecute<out T : Any>(
  public val query: RfiAttachmentsQueriesImpl.SelectByIdQuery<out T>,
  public val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    // Looks up one row by id, encoded the same way the id column is written.
    statement.bindString(1, impl.database.rfi_attachmentsAdapter.idAdapter.encode(query.id))
  }
}
