/*
 * Maps an rfi_tasks row, which links an RFI to a task, into an RfiTask by passing its eleven
 * columns by position, so their order must match the RfiTask constructor.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Rfi_tasks
import net.cydalio.models.RfiTask

object RfiTasksDbModelMapper : DbModelMapper<RfiTask, Rfi_tasks> {
    override fun Rfi_tasks.mapToModel(): RfiTask {
        return RfiTask(
            this.id,
            this.created_at,
            this.updated_at,
            this.device_created_at,
            this.device_updated_at,
            this.deleted_at,
            this.project_id,
            this.creator_user_id,
            this.last_editor_user_id,
            this.rfi_id,
            this.task_id
        )
    }
}
