/*
 * Binds the query's form_section_record_id, encoded by the form_section_record_inputs adapter for
 * that column, as the single statement parameter at index 1.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SelectActiveDataTypesInRecordQueryBinder(
  private val impl: FormDataTypesQueriesImpl,
  private val query: FormDataTypesQueriesImpl.SelectActiveDataTypesInRecordQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.form_section_record_inputsAdapter.form_section_record_idAdapter.encode(query.form_section_record_id))
  }
}
