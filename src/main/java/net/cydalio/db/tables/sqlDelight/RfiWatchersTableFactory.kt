/*
 * Acts as a no-argument function that builds an RfiWatchersTable around the database's
 * rfiWatchersQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class RfiWatchersTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : Function0<RfiWatchersTable> {
    /**
     * Each invocation constructs a fresh table object.
     */
    override fun invoke(): RfiWatchersTable {
        return RfiWatchersTable(this.sqlDelightDatabase.rfiWatchersQueries)
    }
}
