/*
 * Each call returns a new BimsTable that wraps the held database's bimsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class BimsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : () -> BimsTable {
    override fun invoke(): BimsTable {
        return BimsTable(sqlDelightDatabase.bimsQueries)
    }
}
