/*
 * Copies a stored RFI-task row, which holds both rfi_id and task_id, into RfiTask column by
 * column.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfi_tasks
import net.cydalio.models.RfiTask

object RfiTasksDbModelMapper : DbModelMapper<RfiTask, Rfi_tasks> {
    /**
     * All eleven columns pass through unchanged, deleted_at included, so rows are never filtered
     * or altered here.
     */
    override fun Rfi_tasks.mapToModel(): RfiTask =
        RfiTask(
            id = id,
            rfiId = rfi_id,
            taskId = task_id,
            projectId = project_id,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            createdAt = created_at,
            updatedAt = updated_at,
            deletedAt = deleted_at,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id
        )
}
