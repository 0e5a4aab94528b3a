/*
 * Binds the user id and the input id as the two parameters of the active value lookup for one user
 * on one input.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveValueByUserIdForInputQueryExecute(
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveValueByUserIdForInputQuery<*>,
        private val impl: FormSectionRecordInputValuesQueriesImpl
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // The user id is bound as a raw long. Only the input id at position 2 passes through an
        // adapter.
        statement.bindLong(1, query.user_id)
        statement.bindString(2, impl.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.encode(query.form_section_record_input_id))
    }
}
