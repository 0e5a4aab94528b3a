package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectByIdQueryBinder constructor(
  private val impl: FormSectionRecordInputsQueriesImpl,
  private val query: FormSectionRecordInputsQueriesImpl.SelectByIdQuery
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(executeQuery: SqlPreparedStatement) {
    // The id is encoded with the same idAdapter used on read, so lookups match the stored
    // representation.
    executeQuery.bindString(1, impl.database.form_section_record_inputsAdapter.idAdapter.encode(query.id))
  }
}
