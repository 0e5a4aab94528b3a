/*
 * Maps a project entity sync-info row onto ProjectEntitySyncInfo, renaming project_id,
 * sync_start_time and sync_state to camelCase. Unlike the attachment mapper, it does not override
 * mapToModels.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.Project_entity_sync_info
import net.cydalio.models.ProjectEntitySyncInfo

object ProjectEntitySyncInfoDbModelMapper : DbModelMapper<ProjectEntitySyncInfo, Project_entity_sync_info> {
    override fun Project_entity_sync_info.mapToModel(): ProjectEntitySyncInfo {
        return ProjectEntitySyncInfo(
                projectId = project_id,
                syncStartTime = sync_start_time,
                syncState = sync_state
        )
    }
}
