/*
 * Binds the parameters of the attachment query for one record value. The encoded record value id
 * goes to position 1, and each attachment kind, encoded by the attachments kind adapter, takes the
 * next position.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveAttachmentRecordInputValuesInRecordValueQueryExecute(
        private val impl: FormSectionRecordInputValuesQueriesImpl,
        private val query: FormSectionRecordInputValuesQueriesImpl.SelectActiveAttachmentRecordInputValuesInRecordValueQuery<*>
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, impl.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.encode(query.form_section_record_value_id))
        // With two kinds, they bind to positions 2 and 3. An empty list leaves only position 1
        // bound.
        var index = 2
        query.attachment_types.forEach {
            statement.bindString(index++, impl.database.attachmentsAdapter.kindAdapter.encode(it))
        }
    }
}
