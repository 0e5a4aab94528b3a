/*
 * Acts as a no-argument function that builds an RfiTasksTable around the database's
 * rfiTasksQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class RfiTasksTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : Function0<RfiTasksTable> {
    /**
     * Each call yields a new table.
     */
    override fun invoke(): RfiTasksTable {
        return RfiTasksTable(this.sqlDelightDatabase.rfiTasksQueries)
    }
}
