/*
 * Fills parameter 1 of the floorplan-id query's statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveFatRfiPlansForFloorplanIdBinder(
  private val impl: RfiPlansQueriesImpl,
  private val query: RfiPlansQueriesImpl.SelectActiveFatRfiPlansForFloorplanIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    // The non-null UUID is encoded with the adapter the mappers use to decode column 2.
    executeQuery.bindString(1,
        impl.database.rfi_plansAdapter.floorplan_idAdapter.encode(query.floorplan_id))
  }
}
