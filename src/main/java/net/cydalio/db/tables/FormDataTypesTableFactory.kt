/*
 * Each call returns a new FormDataTypesTable that wraps the held database's formDataTypesQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormDataTypesTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormDataTypesTable {
    override fun invoke() = FormDataTypesTable(sqlDelightDatabase.formDataTypesQueries)
}
