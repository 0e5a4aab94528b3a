/*
 * Binds the entity id at position 1 and the project id at position 2, both encoded by their column
 * adapters; this order must follow the statement's placeholders.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByTaskIDAndProjectIDBinder(
  private val impl: BelmeTiaCodesQueriesImpl,
  private val query: BelmeTiaCodesQueriesImpl.SelectByTaskIDAndProjectIDQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(query.entity_id))
    statement.bindString(2, impl.database.hilti_qr_codesAdapter.project_idAdapter.encode(query.project_id))
  }
}
