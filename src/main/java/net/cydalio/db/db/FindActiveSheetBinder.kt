/*
 * Binds the single parameter of the find-active-sheet query by encoding the sheet UUID to a string
 * with the sheets id adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindActiveSheetBinder(private val impl: SheetsQueriesImpl,
        private val query: SheetsQueriesImpl.FindActiveSheetQuery<*>) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.sheetsAdapter.idAdapter.encode(query.id))
  }
}
