/*
 * Fills parameter 1 of the rfi-id query's statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveFatRfiPlansForRfiIdBinder(
  private val impl: RfiPlansQueriesImpl,
  private val query: RfiPlansQueriesImpl.SelectActiveFatRfiPlansForRfiIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    // The non-null rfi UUID is encoded with the adapter the mappers use to decode column 1.
    executeQuery.bindString(1,
        impl.database.rfi_plansAdapter.rfi_idAdapter.encode(query.rfi_id))
  }
}
