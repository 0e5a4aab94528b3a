/*
 * Each call returns a new FolderTable that wraps the held database's foldersQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FolderTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : () -> FolderTable {
    override fun invoke(): FolderTable {
        return FolderTable(sqlDelightDatabase.foldersQueries)
    }
}
