package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.LastSyncedAtTable
import net.cydalio.models.LastSyncedAt

import org.joda.time.DateTime

/**
 * Delegates generic Dao operations to the table and forwards each LastSyncedAt query to it
 * unchanged.
 */
class SqlDelightLastSyncedAtDaoImpl(
  private val lastSyncedAtTable: LastSyncedAtTable
) : Dao<LastSyncedAt, LastSyncedAt.Id> by lastSyncedAtTable,
  LastSyncedAtDao {

  override fun deleteAllLastSyncedAtFor(projectId: UUID) =
    lastSyncedAtTable.deleteAllLastSyncedAtIn(projectId)

  override fun deleteById(ids: List<LastSyncedAt.Id>) =
    lastSyncedAtTable.deleteById(ids)

  /**
   * Resetting every project's sync time means deleting all rows.
   */
  override fun resetLastSyncedAtOfAllTablesOfAllProjects() =
    lastSyncedAtTable.deleteAll()

  override fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>) =
    lastSyncedAtTable.resetLastSyncedAtFor(tables)

  override fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>, projectId: UUID) =
    lastSyncedAtTable.resetLastSyncedAtFor(tables, projectId)

  override fun rollbackLastSyncedAtIfAhead(tables: List<LastSyncedAt.Table>, projectId: UUID, toDateTime: DateTime) =
    lastSyncedAtTable.rollbackLastSyncedAtIfAhead(tables, projectId, toDateTime)

  /**
   * Moves the sync time from one value to another for one table and project; the table call
   * receives the expected previous time and rollback count.
   */
  override fun updateLastSyncTime(
    from: DateTime,
    havingRollbackCount: Int,
    to: DateTime,
    isFirstSyncComplete: Boolean,
    isCatchUpSyncComplete: Boolean,
    forTable: LastSyncedAt.Table,
    forProjectId: UUID
  ) = lastSyncedAtTable.updateLastSyncTime(from, havingRollbackCount, to, isFirstSyncComplete, isCatchUpSyncComplete, forTable, forProjectId)

  override fun findLastSyncedFor(
    table: LastSyncedAt.Table,
    projectId: UUID
  ) = lastSyncedAtTable.findLastSyncedFor(table, projectId)

  override fun findLastSyncedAtOfAllTablesIn(projectId: UUID) =
    lastSyncedAtTable.findLastSyncedAtOfAllTablesIn(projectId)

  /**
   * Lists no table dependencies, so nothing is declared to refresh these results when tables
   * change.
   */
  override fun buildQueryDataForLastSyncedAtOfAllTablesIn(projectId: UUID) =
    QueryData(
      listOf(),
      false
    ) { findLastSyncedAtOfAllTablesIn(projectId) }
}
