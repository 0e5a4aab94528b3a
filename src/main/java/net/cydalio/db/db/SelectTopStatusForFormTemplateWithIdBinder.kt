/*
 * Binds the template id from query at position 1, encoded by the same form_template_id adapter the
 * active-statuses binder uses, so both queries see the id in the same string form.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectTopStatusForFormTemplateWithIdBinder(val impl: FormTemplateFormStatusesQueriesImpl, val query: FormTemplateFormStatusesQueriesImpl.SelectTopStatusForFormTemplateWithIdQuery<*>): (SqlPreparedStatement) -> Unit  {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.form_template_form_statusesAdapter.form_template_idAdapter.encode(query.form_template_id))
  }
}
