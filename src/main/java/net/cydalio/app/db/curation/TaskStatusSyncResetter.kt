/*
 * Compares each project's remote task-status flag with the local one and clears the tasks
 * last-synced time for syncable projects where the remote side has it enabled and the local side
 * does not. This means the next sync fetches those tasks from scratch.
 */
package net.cydalio.app.db.curation

import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.LastSyncedAt

class TaskStatusSyncResetter(
    private val projectDao: ProjectDao,
    private val syncableProjectDao: SyncableProjectDao,
    private val lastSyncedAtDao: LastSyncedAtDao
) : ProjectsRemoteSync.TaskSyncManager {
    override fun syncTasksFor(projectsWithUserInfo: List<ProjectWithUserInfo>) {
        // Only the TASKS table is reset; other tables keep their last-synced times.
        val tables = listOf(LastSyncedAt.Table.TASKS)
        projectsWithUserInfo.forEach { projectWithUserInfo ->
            if (projectWithUserInfo.isTaskStatusEnabled == true) {
                // A null remote flag counts as disabled. For example, a project with remote true,
                // local false and syncable true is reset, while one with local true is skipped.
                if (!projectDao.isTaskStatusEnabled(projectWithUserInfo.id) && syncableProjectDao.isSyncable(projectWithUserInfo.id)) {
                    // Task status is enabled remotely but not locally, so reset sync state for tasks
                    lastSyncedAtDao.resetLastSyncedAtFor(
                        tables = tables,
                        projectId = projectWithUserInfo.id
                    )
                }
            }
        }
    }
}
