/*
 * Each call builds a new FileThatMayBeInCacheTable over filesThatMayBeInCacheQueries, taken from
 * the database passed in through the constructor.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FileThatMayBeInCacheTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> FileThatMayBeInCacheTable {
    override fun invoke(): FileThatMayBeInCacheTable {
        return FileThatMayBeInCacheTable(sqlDelightDatabase.filesThatMayBeInCacheQueries)
    }
}
