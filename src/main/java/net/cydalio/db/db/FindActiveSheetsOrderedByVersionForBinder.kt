/*
 * Binds the floorplan id as the only parameter of the ordered active-sheets query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindActiveSheetsOrderedByVersionForBinder(
        private val query: SheetsQueriesImpl.FindActiveSheetsOrderedByVersionForQuery<*>,
        private val impl: SheetsQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // A null floorplan_id skips the adapter, and bindString then receives null, so the parameter
    // is bound as SQL NULL.
    statement.bindString(1, query.floorplan_id?.let { impl.database.sheetsAdapter.floorplan_idAdapter.encode(it) })
  }
}
