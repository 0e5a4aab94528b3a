/*
 * Acts as a no-argument function that builds an RfisTable around the database's rfisQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class RfisTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : Function0<RfisTable> {
    /**
     * Each call yields a new table.
     */
    override fun invoke(): RfisTable {
        return RfisTable(this.sqlDelightDatabase.rfisQueries)
    }
}
