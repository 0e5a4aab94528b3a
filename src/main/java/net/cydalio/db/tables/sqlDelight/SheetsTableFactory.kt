/*
 * Acts as a no-argument function that builds a SheetsTable around the database's sheetsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class SheetsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<SheetsTable> {
    /**
     * Each call returns a newly constructed table.
     */
    override fun invoke(): SheetsTable {
        return SheetsTable(this.sqlDelightDatabase.sheetsQueries)
    }
}
