/*
 * Supplies the form id parameter for the active-inputs-in-form query by encoding it and binding it
 * to the prepared statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveInputsInFormQueryBinder constructor(
  private val impl: FormSectionRecordInputsQueriesImpl,
  private val query: FormSectionRecordInputsQueriesImpl.SelectActiveInputsInFormQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    // The id is encoded with the form_sections form_id adapter and bound at index 1, the only
    // value this binder sets.
    executeQuery.bindString(1, impl.database.form_sectionsAdapter.form_idAdapter.encode(query.form_id))
  }
}
