/*
 * Each call of this no-argument function builds a new FillablePdfFormAttachmentsTable over the
 * held database's fillablePdfFormAttachmentsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FillablePdfFormAttachmentsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> FillablePdfFormAttachmentsTable {
    override fun invoke(): FillablePdfFormAttachmentsTable = FillablePdfFormAttachmentsTable(sqlDelightDatabase.fillablePdfFormAttachmentsQueries)
}
