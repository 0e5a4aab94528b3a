/*
 * Binds each id from the collection to a prepared statement as a string encoded by the
 * input-values id adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

internal class DeleteByIdsExecute(
  private val ids: Collection<UUID>,
  private val impl: FormSectionRecordInputValuesQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(execute: SqlPreparedStatement) {
    // Parameters are 1-based, so the id at index 0 goes to parameter 1.
    ids.forEachIndexed { index, id ->
     execute.bindString(index + 1,
        impl.database.form_section_record_input_valuesAdapter.idAdapter.encode(id))
    }
  }
}
