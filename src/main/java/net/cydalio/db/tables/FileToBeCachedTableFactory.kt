/*
 * Each call of this no-argument function builds a new FileToBeCachedTable over the held database's
 * filesToBeCachedQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FileToBeCachedTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> FileToBeCachedTable {
    override fun invoke(): FileToBeCachedTable {
        return FileToBeCachedTable(sqlDelightDatabase.filesToBeCachedQueries)
    }
}
