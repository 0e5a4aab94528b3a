/*
 * Converts attachment sync-info rows into models, renaming the snake_case columns to camelCase
 * properties.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.Project_attachment_sync_info
import net.cydalio.models.ProjectAttachmentSyncInfo

object ProjectAttachmentSyncInfoDbModelMapper :
    DbModelMapper<ProjectAttachmentSyncInfo, Project_attachment_sync_info> {
    /**
     * Overrides the list conversion so that each row goes through mapToModel in order. An empty
     * list gives an empty list.
     */
    override fun List<Project_attachment_sync_info>.mapToModels(): List<ProjectAttachmentSyncInfo> {
        return map { it.mapToModel() }
    }

    override fun Project_attachment_sync_info.mapToModel(): ProjectAttachmentSyncInfo {
        return ProjectAttachmentSyncInfo(
            projectId = project_id,
            syncStartTime = sync_start_time,
            syncState = sync_state
        )
    }
}
