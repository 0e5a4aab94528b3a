package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds the single id parameter of the by-id select.
 */
public class SelectByIdBinder(
  private val impl: RfiPlansQueriesImpl,
  private val query: RfiPlansQueriesImpl.SelectByIdQuery
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    // The id is encoded with the same adapter the mappers use to decode column 0, so lookups match
    // stored text.
    executeQuery.bindString(1, impl.database.rfi_plansAdapter.idAdapter.encode(query.id))
  }
}
