package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

/**
 * Binds one parameter per id in iteration order, so the statement must hold exactly ids.size
 * placeholders; an empty collection binds nothing.
 */
class DeleteByIdsBinder(val ids: Collection<UUID>, val impl: FormTemplateFormStatusesQueriesImpl): (SqlPreparedStatement) -> Unit  {
  override fun invoke(statement: SqlPreparedStatement) {
    // Statement parameters are 1-based
    ids.forEachIndexed { index, it ->
      statement.bindString(1 + index, impl.database.form_template_form_statusesAdapter.idAdapter.encode(it))
    }
  }
}
