package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Fills the single parameter with the status id, encoded by the statuses table's id adapter.
 */
class SelectByIdBinder(val impl: FormTemplateFormStatusesQueriesImpl, val query: FormTemplateFormStatusesQueriesImpl.SelectByIdQuery): (SqlPreparedStatement) -> Unit  {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.form_template_form_statusesAdapter.idAdapter.encode(query.id))
  }
}
