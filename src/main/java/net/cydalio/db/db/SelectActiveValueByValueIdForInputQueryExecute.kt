/*
 * Binds the value id and the input id at positions 1 and 2 of the lookup by value id, encoding
 * both through the input values table adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveValueByValueIdForInputQueryExecute(
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveValueByValueIdForInputQuery<*>,
        private val impl: FormSectionRecordInputValuesQueriesImpl
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // A null value_id skips the adapter and passes null straight to bindString at position 1.
        statement.bindString(1, query.value_id?.let { impl.database.form_section_record_input_valuesAdapter.value_idAdapter.encode(it) })
        statement.bindString(2, impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(query.form_section_record_input_id))
    }
}
