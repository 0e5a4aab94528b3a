/*
 * Serves syncable projects from SyncableProjectsTable and joins them with their status display
 * info. The query data build reads joined project and status rows, groups them by project in a
 * Guava multimap, and emits one SyncableProjectWithStatuses per project. The membership and
 * syncability checks are answered in memory from table reads, not by their own queries. The
 * remaining CRUD methods hand straight through to the projects table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import com.google.common.collect.ArrayListMultimap

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.StatusesTable
import net.cydalio.db.tables.sqlDelight.SyncableProjectsTable
import net.cydalio.models.lib.StatusVisualInfo
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.SyncableProjectWithStatuses
import net.cydalio.utils.AttachmentRestrictionChecker

/**
 * Reads statuses through the statuses table, so queries built here also depend on that table's
 * name.
 */
class SqlDelightSyncableProjectDaoImpl(
  private val syncableProjectsTable: SyncableProjectsTable,
  private val statusesTable: StatusesTable
): Dao<SyncableProject, UUID>, SyncableProjectDao {

  override fun buildQueryDataForSyncableProjectsWithStatuses(): QueryData<SyncableProjectWithStatuses> {
    return QueryData(
      sourceTables = listOf(tableName, statusesTable.tableName),
      isUserRoleDependent = false
    ) {
      // Each joined row pairs a project with a possibly null status. ArrayListMultimap keeps every
      // value under its key in row order, duplicates included, and groups keys by the project's
      // equals and hashCode.
      val multimap = ArrayListMultimap.create<SyncableProject, StatusVisualInfo?>()
      syncableProjectsTable.selectSyncableProjectsWithStatuses().forEach {
        multimap.put(it.syncableProject, it.statusVisualInfo)
      }

      // One entry per project, carrying all of its non-null statuses
      multimap.keySet().map {
        // Nulls are dropped after grouping, so a project whose rows carry only null statuses still
        // appears, with an empty list. For example, rows (A,s1), (A,null) and (B,null) give A with
        // [s1] and B with [].
        SyncableProjectWithStatuses(it, multimap[it].filterNotNull())
      }
    }
  }

  fun findAll(): List<SyncableProject> {
    return syncableProjectsTable.selectAll()
  }

  override fun selectLastSyncTimeById(id: UUID): Flow<DateTime?> = syncableProjectsTable.selectLastSyncTimeById(id)

  override fun findAllForUser(userId: Long): List<SyncableProject> {
    return syncableProjectsTable.selectAllForUser(userId)
  }

  /**
   * The lookup result is passed as is, even when it is null; the checker alone decides what counts
   * as syncable.
   */
  override fun isSyncable(projectId: UUID): Boolean {
    return AttachmentRestrictionChecker
      .isSyncableProject(syncableProjectsTable.findById(projectId))
  }

  override fun findIfUserBelongsToActiveSyncableProject(userId: Long, projectId: UUID): Boolean {
    // Loads every project for the user and scans for a matching id, so the cost grows with how
    // many projects the user has. An empty list gives false.
    return syncableProjectsTable.selectAllForUser(userId).any { it.projectId == projectId }
  }

  override fun delete(models: List<SyncableProject>) {
    syncableProjectsTable.delete(models)
  }

  override fun delete(model: SyncableProject) {
    syncableProjectsTable.delete(model)
  }

  override fun deleteAll() {
    syncableProjectsTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    syncableProjectsTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    syncableProjectsTable.deleteById(id)
  }

  override fun findById(id: UUID): SyncableProject? {
    return syncableProjectsTable.findById(id)
  }

  override val tableName: TableName
    get() = syncableProjectsTable.tableName

  override fun insert(models: List<SyncableProject>) {
    syncableProjectsTable.insert(models)
  }

  override fun insert(model: SyncableProject) {
    syncableProjectsTable.insert(model)
  }

  override fun insertOrReplace(models: List<SyncableProject>) {
    syncableProjectsTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: SyncableProject) {
    syncableProjectsTable.insertOrReplace(model)
  }

  override fun update(models: List<SyncableProject>) {
    syncableProjectsTable.update(models)
  }

  override fun update(model: SyncableProject) {
    syncableProjectsTable.update(model)
  }
}
