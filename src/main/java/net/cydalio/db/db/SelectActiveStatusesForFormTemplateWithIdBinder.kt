/*
 * Binds the only parameter of the active-statuses query: the template id from query, encoded to a
 * string by the form_template_id adapter, goes to position 1, SQLDelight's first parameter index.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveStatusesForFormTemplateWithIdBinder(val impl: FormTemplateFormStatusesQueriesImpl, val query: FormTemplateFormStatusesQueriesImpl.SelectActiveStatusesForFormTemplateWithIdQuery<*>): (SqlPreparedStatement) -> Unit  {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.form_template_form_statusesAdapter.form_template_idAdapter.encode(query.form_template_id))
  }
}
