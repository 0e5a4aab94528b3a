/*
 * Each call of this no-argument function builds a new FormSectionRecordInputValueMarkupsTable over
 * the held database's formSectionRecordInputValueMarkupsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormSectionRecordInputValueMarkupsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormSectionRecordInputValueMarkupsTable {
    override fun invoke() =
        FormSectionRecordInputValueMarkupsTable(sqlDelightDatabase.formSectionRecordInputValueMarkupsQueries)
}
