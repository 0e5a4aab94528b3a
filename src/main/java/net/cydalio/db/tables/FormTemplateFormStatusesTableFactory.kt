/*
 * Each call of this no-argument function builds a new FormTemplateFormStatusesTable over the held
 * database's formTemplateFormStatusesQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormTemplateFormStatusesTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormTemplateFormStatusesTable {
    override fun invoke() =
        FormTemplateFormStatusesTable(sqlDelightDatabase.formTemplateFormStatusesQueries)
}
