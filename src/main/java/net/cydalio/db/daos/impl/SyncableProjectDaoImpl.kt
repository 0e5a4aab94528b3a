/*
 * Exposes syncable projects through a DAO whose basic operations are delegated to the projects
 * table, plus queries that group status rows per project, filter projects by user and read last
 * sync times. Most methods pass straight through to the table; only the status query reshapes rows
 * in memory.
 */
package net.cydalio.db.daos.impl

import com.google.common.collect.ArrayListMultimap
import kotlinx.coroutines.flow.Flow
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.StatusesTable
import net.cydalio.db.tables.SyncableProjectsTable
import net.cydalio.models.Status
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.SyncableProjectWithStatuses
import org.joda.time.DateTime
import text.AccessChecker
import java.util.UUID

class SyncableProjectDaoImpl(
    private val syncableProjectsTable: SyncableProjectsTable,
    private val statusesTable: StatusesTable,
) : SyncableProjectDao,
    Dao<SyncableProject, UUID> by syncableProjectsTable {

    override fun buildQueryDataForSyncableProjectsWithStatuses(): QueryData<SyncableProjectWithStatuses> {
        // The query runs later, when QueryData invokes it, and both tables are declared as sources
        // because each row pairs a project with a status.
        return QueryData(
            sourceTables = listOf(tableName, statusesTable.tableName),
            isUserRoleDependent = false,
            query = {
                // Group the status rows of each project
                val multimap: ArrayListMultimap<SyncableProject, Status?> = ArrayListMultimap.create()
                syncableProjectsTable.selectSyncableProjectsWithStatuses().forEach { fatSyncableProject ->
                    multimap.put(fatSyncableProject.syncableProject, fatSyncableProject.statusVisualInfo)
                }

                multimap.keySet().map { syncableProject -> SyncableProjectWithStatuses(syncableProject, multimap[syncableProject].filterNotNull()) }
            }
        )
    }

    override fun findAllForUser(userId: Long): List<SyncableProject> =
        syncableProjectsTable.selectAllForUser(userId)

    override fun findIfUserBelongsToActiveSyncableProject(userId: Long, projectId: UUID): Boolean =
        syncableProjectsTable
            .selectAllForUser(userId)
            .any { syncableProject -> syncableProject.projectId == projectId }

    override fun isSyncable(projectId: UUID): Boolean {
        val syncableProject = syncableProjectsTable.findById(projectId)
        return AccessChecker.isAccessible(syncableProject)
    }

    override fun selectLastSyncTimeById(id: UUID): Flow<DateTime?> {
        return syncableProjectsTable.selectLastSyncTimeById(id)
    }
}
