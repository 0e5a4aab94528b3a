/*
 * Binds the query's id, encoded as a string by the input-values id adapter, to the first parameter
 * of a prepared statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectByIdQueryExecute(
  private val impl: FormSectionRecordInputValuesQueriesImpl,
  private val query: FormSectionRecordInputValuesQueriesImpl.SelectByIdQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1,
        impl.database.form_section_record_input_valuesAdapter.idAdapter.encode(query.id))
  }
}
