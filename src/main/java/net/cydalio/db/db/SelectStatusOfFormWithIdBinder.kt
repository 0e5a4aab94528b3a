/*
 * Binds the form id from query at position 1, encoding it with the forms table's id adapter rather
 * than a status-table adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectStatusOfFormWithIdBinder(val impl: FormTemplateFormStatusesQueriesImpl, val query: FormTemplateFormStatusesQueriesImpl.SelectStatusOfFormWithIdQuery<*>): (SqlPreparedStatement) -> Unit  {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.formsAdapter.idAdapter.encode(query.id))
  }
}
