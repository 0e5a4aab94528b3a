/*
 * Binds the query's form_id, encoded by the form_sections form_id adapter, as the one statement
 * parameter at index 1.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveDataTypesInFormQueryBinder(
  private val impl: FormDataTypesQueriesImpl,
  private val query: FormDataTypesQueriesImpl.SelectActiveDataTypesInFormQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.form_sectionsAdapter.form_idAdapter.encode(query.form_id))
  }
}
