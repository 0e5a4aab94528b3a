package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

/**
 * Binds every id in iteration order, one placeholder per id.
 */
private class DeleteByIdsBinder(
  private val ids: Collection<UUID>,
  private val impl: FormDataTypesQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * The statement needs exactly ids.size placeholders; an empty collection binds nothing.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    // Statement parameters are 1-based
    ids.forEachIndexed { index, id ->
      statement.bindString(index + 1, impl.database.form_data_typesAdapter.idAdapter.encode(id))
    }
  }
}
