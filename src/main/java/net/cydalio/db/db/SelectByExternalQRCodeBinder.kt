/*
 * Binds the external QR code id unchanged as the query's only parameter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByExternalQRCodeBinder(
  private val query: BelmeTiaCodesQueriesImpl.SelectByExternalQRCodeQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, query.external_qr_code_id)
  }
}
