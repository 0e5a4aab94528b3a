/*
 * Binds the project id, encoded by the forms project_id adapter, as the single argument of the
 * active-forms-with-template-names query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ActiveFormsByProjectBinder(
  private val impl: FormsQueriesImpl,
  private val query: FormsQueriesImpl.SelectActiveFormsWithTemplateNamesQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(1, impl.database.formsAdapter.project_idAdapter.encode(query.project_id))
  }
}
