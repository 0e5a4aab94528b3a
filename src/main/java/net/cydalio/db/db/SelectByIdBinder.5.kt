package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds one sheet id, encoded by the sheets id adapter, at position 1.
 */
private class SelectByIdBinder(private val impl: SheetsQueriesImpl, private val query: SheetsQueriesImpl.SelectByIdQuery) :
        (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.sheetsAdapter.idAdapter.encode(query.id))
  }
}
