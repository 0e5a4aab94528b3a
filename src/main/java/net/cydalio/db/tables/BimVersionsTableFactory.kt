/*
 * Each call builds a new BimVersionsTable over the held database's bimVersionsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class BimVersionsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> BimVersionsTable {
    override fun invoke(): BimVersionsTable {
        return BimVersionsTable(sqlDelightDatabase.bimVersionsQueries)
    }
}
