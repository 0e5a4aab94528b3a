/*
 * Binds the floorplan id and an offset for the old-version threshold query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindOldSheetVersionThresholdForBinder(
        private val query: SheetsQueriesImpl.FindOldSheetVersionThresholdForQuery<*>,
        private val impl: SheetsQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // A null floorplan id is bound as null rather than being encoded.
    statement.bindString(1, query.floorplan_id?.let { impl.database.sheetsAdapter.floorplan_idAdapter.encode(it) })
    // offset_value goes into slot 2 unchanged.
    statement.bindLong(2, query.offset_value)
  }
}
