/*
 * Binds the NonSign attachment query scoped to a form by encoding the form id with the form
 * sections adapter at position 1. Unlike the record value attachment binder, it binds no
 * attachment kinds.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveNonSignAttachmentRecordInputValuesInFormQueryExecute(
        private val impl: FormSectionRecordInputValuesQueriesImpl,
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveNonSignAttachmentRecordInputValuesInFormQuery<*>
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, impl.database.form_sectionsAdapter.form_idAdapter.encode(query.form_id))
    }
}
