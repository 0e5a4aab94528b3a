/*
 * Binds a list of sheet ids as consecutive string parameters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByIdsBinder(private val query: SheetsQueriesImpl.SelectByIdsQuery<*>,
        private val impl: SheetsQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // Ids are bound in list order from slot 1, so [a, b, c] fill slots 1, 2 and 3; an empty list
    // binds nothing.
    for ((index, value) in query.id.withIndex()) {
      statement.bindString(index + 1, impl.database.sheetsAdapter.idAdapter.encode(value))
    }
  }
}
