/*
 * Binds the form id, encoded by the forms id adapter, as the only argument of the select-by-id
 * query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class FormByIdBinder(
  private val impl: FormsQueriesImpl,
  private val query: FormsQueriesImpl.SelectByIdQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(1, impl.database.formsAdapter.idAdapter.encode(query.id))
  }
}
