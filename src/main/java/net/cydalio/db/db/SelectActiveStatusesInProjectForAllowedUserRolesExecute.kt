/*
 * Fills the prepared statement: the encoded project id goes first, then each allowed role in list
 * order. A null role entry is bound as null instead of being encoded. With roles [A, null], slot 2
 * gets A's encoding and slot 3 gets null, so the statement needs one placeholder per role plus
 * one.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveStatusesInProjectForAllowedUserRolesExecute(
  private val impl: StatusesQueriesImpl,
  private val query: StatusesQueriesImpl.SelectActiveStatusesInProjectForAllowedUserRolesQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.statusesAdapter.project_idAdapter.encode(query.project_id))
    // Parameter 1 is the project id, so the roles are bound from position 2 on.
    query.allowed_roles.forEachIndexed { index, allowed_roles ->
      statement.bindString(index + 2, allowed_roles?.let { impl.database.statusesAdapter.required_roleAdapter.encode(it) })
    }
  }
}
