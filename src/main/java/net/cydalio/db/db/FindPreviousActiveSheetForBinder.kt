/*
 * Binds the floorplan id and a version number for the previous-active-sheet query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindPreviousActiveSheetForBinder(
        private val query: SheetsQueriesImpl.FindPreviousActiveSheetForQuery<*>,
        private val impl: SheetsQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, query.floorplan_id?.let { impl.database.sheetsAdapter.floorplan_idAdapter.encode(it) })
    // version is converted with toLong() because bindLong takes a Long.
    statement.bindLong(2, query.version.toLong())
  }
}
