/*
 * Each call returns a new BubblesTable that wraps the held database's bubblesQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class BubblesTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : () -> BubblesTable {
    override fun invoke(): BubblesTable {
        return BubblesTable(sqlDelightDatabase.bubblesQueries)
    }
}
