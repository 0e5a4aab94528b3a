/*
 * Binds the three key parameters from the query object in the same order as the delete binder: the
 * external code id as-is, then the encoded entity type and entity id.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByKeyBinder(
  private val query: BelmeTiaCodesQueriesImpl.SelectByKeyQuery<*>,
  private val impl: BelmeTiaCodesQueriesImpl,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, query.external_qr_code_id)
    statement.bindString(2, impl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(query.entity_type))
    statement.bindString(3, impl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(query.entity_id))
  }
}
