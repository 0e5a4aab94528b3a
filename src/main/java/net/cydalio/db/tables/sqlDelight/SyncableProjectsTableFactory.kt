/*
 * Acts as a no-argument function that builds a SyncableProjectsTable around the database's
 * syncableProjectsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class SyncableProjectsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<SyncableProjectsTable> {
    /**
     * Each invocation constructs a fresh table object, never a cached one.
     */
    override fun invoke(): SyncableProjectsTable {
        return SyncableProjectsTable(this.sqlDelightDatabase.syncableProjectsQueries)
    }
}
