/*
 * Fills the find query's two parameters: the project id encoded by its column adapter at position
 * 1, then the external QR code id unchanged at position 2.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class FindByProjectIdAndExternalQrCodeBinder(
  private val impl: BelmeTiaCodesQueriesImpl,
  private val query: BelmeTiaCodesQueriesImpl.FindByProjectIdAndExternalQrCodeQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.hilti_qr_codesAdapter.project_idAdapter.encode(query.project_id))
    statement.bindString(2, query.external_qr_code_id)
  }
}
