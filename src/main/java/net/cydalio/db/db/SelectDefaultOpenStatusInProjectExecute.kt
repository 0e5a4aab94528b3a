/*
 * Binds the query's project id to statement parameter 1, converting the UUID to a string with the
 * statuses project_id adapter before binding.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectDefaultOpenStatusInProjectExecute(
  private val impl: StatusesQueriesImpl,
  private val query: StatusesQueriesImpl.SelectDefaultOpenStatusInProjectQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.statusesAdapter.project_idAdapter.encode(query.project_id))
  }
}
