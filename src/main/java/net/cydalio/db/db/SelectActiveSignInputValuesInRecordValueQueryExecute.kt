/*
 * Binds the Sign query scoped to one record value: the record value id, encoded by the input
 * values table adapter, is the sole parameter at position 1.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveSignInputValuesInRecordValueQueryExecute(
        private val impl: FormSectionRecordInputValuesQueriesImpl,
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveSignInputValuesInRecordValueQuery<*>
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(query.form_section_record_value_id))
    }
}
