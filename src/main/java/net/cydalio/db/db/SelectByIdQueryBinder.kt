/*
 * Binds the query's id, encoded by the form_data_types id adapter, as the lone statement parameter
 * at index 1.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectByIdQueryBinder(
  private val impl: FormDataTypesQueriesImpl,
  private val query: FormDataTypesQueriesImpl.SelectByIdQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.form_data_typesAdapter.idAdapter.encode(query.id))
  }
}
