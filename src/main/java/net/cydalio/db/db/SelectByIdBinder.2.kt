package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds the bubble id as parameter 1, encoded the same way as the stored id column.
 */
private class SelectByIdBinder(private val impl: BubblesQueriesImpl, private val query:
        BubblesQueriesImpl.SelectByIdQuery) :
        (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.bubblesAdapter.idAdapter.encode(query.id))
  }
}
