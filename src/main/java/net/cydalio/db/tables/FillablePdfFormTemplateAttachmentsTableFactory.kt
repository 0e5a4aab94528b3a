/*
 * Each call of this no-argument function builds a new FillablePdfFormTemplateAttachmentsTable over
 * the held database's fillablePdfFormTemplateAttachmentsQueries, keeping creation behind a
 * function type.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FillablePdfFormTemplateAttachmentsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> FillablePdfFormTemplateAttachmentsTable {
    override fun invoke(): FillablePdfFormTemplateAttachmentsTable =
        FillablePdfFormTemplateAttachmentsTable(sqlDelightDatabase.fillablePdfFormTemplateAttachmentsQueries)
}
