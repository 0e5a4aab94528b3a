/*
 * Each call builds a new FormDataTypeValuesTable over the held database's
 * formDataTypeValuesQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormDataTypeValuesTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormDataTypeValuesTable {
    override fun invoke() = FormDataTypeValuesTable(sqlDelightDatabase.formDataTypeValuesQueries)
}
