/*
 * Binds the watched-RFIs id query. Slot 1 gets project_id, non-nullable here and encoded through
 * rfisAdapter without a null check, and slot 2 gets the raw user_id.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectIdsForWatchedRfisForUserInProjectQueryBinder(
  private val impl: RfisQueriesImpl,
  private val query: RfisQueriesImpl.SelectIdsForWatchedRfisForUserInProjectQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
	statement.bindString(1, impl.database.rfisAdapter.project_idAdapter.encode(query.project_id))
	statement.bindLong(2, query.user_id)
  }
}
