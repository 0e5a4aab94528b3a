/*
 * Binds the project id as the select statement's only parameter, encoded to a string by the
 * project_id column adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByProjectIDBinder(
  private val impl: BelmeTiaCodesQueriesImpl,
  private val query: BelmeTiaCodesQueriesImpl.SelectByProjectIDQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.hilti_qr_codesAdapter.project_idAdapter.encode(query.project_id))
  }
}
