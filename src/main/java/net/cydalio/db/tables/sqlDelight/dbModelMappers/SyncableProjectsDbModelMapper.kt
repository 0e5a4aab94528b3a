/*
 * Maps sync-tracking rows to SyncableProject. The plain table row maps directly, while the joined
 * query row also yields optional status display info, wrapped with the project in
 * SyncableProjectWithStatus.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.SelectSyncableProjectsWithStatuses
import net.cydalio.db.local.Syncable_projects
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.StatusVisualInfo
import net.cydalio.models.lib.SyncableProjectWithStatus

object SyncableProjectsDbModelMapper: DbModelMapper<SyncableProject, Syncable_projects> {
    override fun Syncable_projects.mapToModel() =
        SyncableProject(project_id,
        syncStartTime = sync_start_time,
        lastSyncTime = last_sync_time,)

    /**
     * This has the same name as the override but a different receiver type, so the type of the row
     * it is called on decides which mapping runs.
     */
    fun SelectSyncableProjectsWithStatuses.mapToModel(): SyncableProjectWithStatus {
        val project = SyncableProject(project_id,
        syncStartTime = sync_start_time,
        lastSyncTime = last_sync_time,)
        // Status info is only present when the joined status columns are all set
        val statusInfo: StatusVisualInfo? = if (statusId != null && statusColor != null && statusName != null) {
            StatusVisualInfo(statusId, statusColor, statusName)
        }
        else {
            // A single null among statusId, statusColor and statusName discards the other two. The
            // project then still maps, with a null status.
            null
        }

        return SyncableProjectWithStatus(project, statusInfo)
    }
}
