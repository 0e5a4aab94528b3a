/*
 * Each call builds a new FormSectionRecordsTable over the held database's
 * formSectionRecordsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormSectionRecordsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormSectionRecordsTable {
    override fun invoke() =
        FormSectionRecordsTable(sqlDelightDatabase.formSectionRecordsQueries)
}
