/*
 * Each call builds a new FilesToBeDeletedTable over the held database's filesToBeDeletedQueries
 * and is exposed as a function type.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FilesToBeDeletedTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> FilesToBeDeletedTable {
    override fun invoke(): FilesToBeDeletedTable {
        return FilesToBeDeletedTable(sqlDelightDatabase.filesToBeDeletedQueries)
    }
}
