/*
 * Each call of this no-argument function builds a new FormSectionRecordValuesTable over the held
 * database's formSectionRecordValuesQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormSectionRecordValuesTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormSectionRecordValuesTable {
    override fun invoke() =
        FormSectionRecordValuesTable(sqlDelightDatabase.formSectionRecordValuesQueries)
}
