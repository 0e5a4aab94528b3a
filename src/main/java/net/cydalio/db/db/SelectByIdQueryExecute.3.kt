package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds the single id parameter, encoded through the same id adapter the table uses, so the stored
 * text form and the lookup key match.
 */
internal fun selectByIdQueryExecute(impl: net.cydalio.db.db.SubmittalsQueriesImpl, query: net.cydalio.db.db.SubmittalsQueriesImpl.SelectByIdQuery): (SqlPreparedStatement) -> Unit = { statement: SqlPreparedStatement ->
  statement.bindString(1, impl.database.submittalsAdapter.idAdapter.encode(query.id))
}
