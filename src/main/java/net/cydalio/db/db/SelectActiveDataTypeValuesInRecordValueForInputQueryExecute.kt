/*
 * Binds the input id and the record value id as this query's two positional parameters, each
 * encoded by its own column adapter in the input values table adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveDataTypeValuesInRecordValueForInputQueryExecute(
        private val impl: FormSectionRecordInputValuesQueriesImpl,
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveDataTypeValuesInRecordValueForInputQuery<*>
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Swapping positions 1 and 2 would put each id into the other's placeholder.
        statement.bindString(1, impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(query.form_section_record_input_id))
        statement.bindString(2, impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(query.form_section_record_value_id))
    }
}
