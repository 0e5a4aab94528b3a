/*
 * Each call of this no-argument function builds a new FormSectionRecordInputValuesTable over the
 * held database's formSectionRecordInputValuesQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormSectionRecordInputValuesTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormSectionRecordInputValuesTable {
    override fun invoke() =
        FormSectionRecordInputValuesTable(sqlDelightDatabase.formSectionRecordInputValuesQueries)
}
