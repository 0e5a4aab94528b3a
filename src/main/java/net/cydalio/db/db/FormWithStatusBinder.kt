/*
 * Binds the form id, encoded by the forms id adapter, as the only argument of the
 * form-with-user-and-status query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class FormWithStatusBinder(
  private val impl: FormsQueriesImpl,
  private val query: FormsQueriesImpl.SelectFormWithUserAndStatusInfoQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(1, impl.database.formsAdapter.idAdapter.encode(query.id))
  }
}
