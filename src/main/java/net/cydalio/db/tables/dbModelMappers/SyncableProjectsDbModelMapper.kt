/*
 * Maps synced-project rows into SyncableProject, either alone or paired with optional status
 * display data from a joined query. The project's id and two sync times are copied unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.SelectSyncableProjectsWithStatuses
import net.cydalio.db.local.Syncable_projects
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.StatusVisualInfo
import net.cydalio.models.lib.SyncableProjectWithStatus

object SyncableProjectsDbModelMapper : DbModelMapper<SyncableProject, Syncable_projects> {
    /**
     * Maps each row in list order, so the result has the same size and order as the input.
     */
    override fun List<Syncable_projects>.mapToModels(): List<SyncableProject> = map { it.mapToModel() }
    override fun Syncable_projects.mapToModel() =
        SyncableProject(
            projectId = project_id,
            sync_start_time = sync_start_time,
            last_sync_time = last_sync_time
        )

    /**
     * A project's status info is built only when statusId, statusColor and statusName are all
     * non-null. If the id and color are present but the name is null, the status is null while the
     * project is still returned.
     */
    fun SelectSyncableProjectsWithStatuses.mapToModel() = SyncableProjectWithStatus(
        SyncableProject(
            projectId = project_id,
            sync_start_time = sync_start_time,
            last_sync_time = last_sync_time,
        ),
        when {
            statusId != null && statusColor != null && statusName != null -> StatusVisualInfo(
                statusId,
                statusColor,
                statusName
            )
            else -> null
        }
    )
}
