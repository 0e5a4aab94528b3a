/*
 * Each call of this no-argument function builds a new FormSectionRecordInputsTable over the held
 * database's formSectionRecordInputsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormSectionRecordInputsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormSectionRecordInputsTable {
    override fun invoke() =
        FormSectionRecordInputsTable(sqlDelightDatabase.formSectionRecordInputsQueries)
}
