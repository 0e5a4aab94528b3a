/*
 * Binds a photo-link query's values to four statement parameters in fixed order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectFieldsForPhotoLinkToFormExecute(
  private val query: FormSectionRecordInputValuesQueriesImpl.SelectFieldsForPhotoLinkToFormByAttachmentIdQuery<*>,
  private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(executeQuery: SqlPreparedStatement) {
    val value_id = query.value_id
    // A null value_id binds SQL NULL without going through the adapter.
    executeQuery.bindString(1, if (value_id != null) {
          impl.database.form_section_record_input_valuesAdapter.value_idAdapter.encode(value_id)
        } else {
          null
        })
    executeQuery.bindLong(2, query.is_follower)
    // user_id fills both parameters 3 and 4, so the statement uses it in two places.
    executeQuery.bindLong(3, query.user_id)
    executeQuery.bindLong(4, query.user_id)
  }
}
