/*
 * Binds the query's form_id, encoded to a string by the form-sections form_id adapter, to the
 * first parameter of a prepared statement. No other values are bound.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectLatestActiveFillablePdfAttachmentExecute(
  private val impl: FormSectionRecordInputValuesQueriesImpl,
  private val query: FormSectionRecordInputValuesQueriesImpl.SelectLatestActiveFillablePdfAttachmentInFormQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindString(1,
        impl.database.form_sectionsAdapter.form_idAdapter.encode(query.form_id))
  }
}
