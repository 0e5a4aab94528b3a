/*
 * Binds the floorplan query scoped to a form, whose single parameter at position 1 is the form id
 * encoded to a string by the form sections adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveFloorplanInputValuesInFormQueryExecute(
        private val impl: FormSectionRecordInputValuesQueriesImpl,
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveFloorplanInputValuesInFormQuery<*>
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, impl.database.form_sectionsAdapter.form_idAdapter.encode(query.form_id))
    }
}
