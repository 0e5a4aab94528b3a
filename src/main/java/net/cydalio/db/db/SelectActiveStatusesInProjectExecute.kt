/*
 * Binds the query's project id as the only statement parameter, at position 1, after encoding the
 * UUID to a string with the statuses project_id adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveStatusesInProjectExecute(
  private val impl: StatusesQueriesImpl,
  private val query: StatusesQueriesImpl.SelectActiveStatusesInProjectQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.statusesAdapter.project_idAdapter.encode(query.project_id))
  }
}
