/*
 * Binds the floorplan id as the only parameter of the latest-active-sheet query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindLatestActiveSheetForBinder(private val query: SheetsQueriesImpl.FindLatestActiveSheetForQuery<*>,
        private val impl: SheetsQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // When floorplan_id is null, encoding is skipped and null is bound in slot 1.
    statement.bindString(1, query.floorplan_id?.let { impl.database.sheetsAdapter.floorplan_idAdapter.encode(it) })
  }
}
