/*
 * Binds the two project-id parameters of the active-floorplan-to-sheet query before it runs.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindActiveFloorplanIdsToActiveSheetIdsBinder(private val impl: SheetsQueriesImpl,
        private val query: SheetsQueriesImpl.FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMapQuery<*>) :
        (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // Slot 1 goes through the sheets table's project_id adapter and slot 2 through the floorplans
    // table's, so each value is encoded for the table it is compared against.
    statement.bindString(1, impl.database.sheetsAdapter.project_idAdapter.encode(query.project_id))
    statement.bindString(2, impl.database.floorplansAdapter.project_idAdapter.encode(query.project_id_))
  }
}
