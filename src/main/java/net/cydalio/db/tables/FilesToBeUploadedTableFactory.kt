/*
 * Each call builds a new FilesToBeUploadedTable over the held database's filesToBeUploadedQueries
 * and is exposed as a function type.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FilesToBeUploadedTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> FilesToBeUploadedTable {
    override fun invoke(): FilesToBeUploadedTable {
        return FilesToBeUploadedTable(sqlDelightDatabase.filesToBeUploadedQueries)
    }
}
