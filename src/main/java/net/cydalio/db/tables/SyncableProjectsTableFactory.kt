/*
 * Serves as a no-argument function that builds a new SyncableProjectsTable over the database's
 * syncable project queries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class SyncableProjectsTableFactory(
  private val sqlDelightDatabase: SqlDelightDatabase
) : () -> SyncableProjectsTable {
  override fun invoke(): SyncableProjectsTable {
    return SyncableProjectsTable(sqlDelightDatabase.syncableProjectsQueries)
  }
}
