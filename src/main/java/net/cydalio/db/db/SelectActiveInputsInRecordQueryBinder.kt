/*
 * Supplies the record id parameter for the active-inputs-in-record query, encoding the UUID to a
 * string before binding it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveInputsInRecordQueryBinder constructor(
  private val impl: FormSectionRecordInputsQueriesImpl,
  private val query: FormSectionRecordInputsQueriesImpl.SelectActiveInputsInRecordQuery<*>
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    // The id is encoded with the form_section_record_id adapter of form_section_record_inputs and
    // bound at index 1, the only value this binder sets.
    executeQuery.bindString(1, impl.database.form_section_record_inputsAdapter.form_section_record_idAdapter.encode(query.form_section_record_id))
  }
}
