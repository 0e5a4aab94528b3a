/*
 * Builds the binder for the watched-submittal id query, setting the encoded project id as
 * parameter 1 and the user id as parameter 2.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal fun selectIdsForWatchedSubmittalsForUserInProjectQueryExecute(impl: net.cydalio.db.db.SubmittalsQueriesImpl, query: net.cydalio.db.db.SubmittalsQueriesImpl.SelectIdsForWatchedSubmittalsForUserInProjectQuery<*>): (SqlPreparedStatement) -> Unit = { statement: SqlPreparedStatement ->
  statement.bindString(1, impl.database.submittalsAdapter.project_idAdapter.encode(query.project_id))
  statement.bindLong(2, query.user_id)
}
