/*
 * Binds the project id as the only parameter of the select-with-floorplan-id query, encoding it
 * through the sheets project_id adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectAllWithFloorplanIdInProjectBinder(private val impl: SheetsQueriesImpl,
        private val query: SheetsQueriesImpl.SelectAllWithFloorplanIdInProjectQuery<*>) : (SqlPreparedStatement) ->
        Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.sheetsAdapter.project_idAdapter.encode(query.project_id))
  }
}
