/*
 * Binds the project id as the only parameter of the active-sheet-ids query, encoding it with the
 * sheets project_id adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveSheetIdsInProjectBinder(private val impl: SheetsQueriesImpl,
        private val query: SheetsQueriesImpl.SelectActiveSheetIdsInProjectQuery<*>) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.sheetsAdapter.project_idAdapter.encode(query.project_id))
  }
}
