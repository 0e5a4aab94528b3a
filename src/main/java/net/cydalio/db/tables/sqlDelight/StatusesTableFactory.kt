/*
 * Acts as a no-argument function that builds a StatusesTable around the database's
 * statusesQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class StatusesTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<StatusesTable> {
    /**
     * Each call returns a newly constructed table.
     */
    override fun invoke(): StatusesTable {
        return StatusesTable(this.sqlDelightDatabase.statusesQueries)
    }
}
