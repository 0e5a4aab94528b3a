/*
 * Acts as a no-argument function that builds an RfiRelationsTable around the database's
 * rfiRelationsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class RfiRelationsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : Function0<RfiRelationsTable> {
    /**
     * Each invocation returns a newly constructed table.
     */
    override fun invoke(): RfiRelationsTable {
        return RfiRelationsTable(this.sqlDelightDatabase.rfiRelationsQueries)
    }
}
