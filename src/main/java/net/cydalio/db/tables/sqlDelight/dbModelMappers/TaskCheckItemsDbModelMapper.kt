/*
 * Turns task check item rows into models. The table row maps straight to TaskCheckItem. The
 * SelectActiveFatTaskCheckItemsFor query row maps to FatTaskCheckItem, which nests that same model
 * beside the last editor's first and last names.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.SelectActiveFatTaskCheckItemsFor
import net.cydalio.db.local.Task_check_items
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

object TaskCheckItemsDbModelMapper : DbModelMapper<TaskCheckItem, Task_check_items> {
    override fun Task_check_items.mapToModel() = TaskCheckItem(id, name, state, project_id, task_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)

    /**
     * The nested TaskCheckItem uses named arguments, unlike the positional override above, so it
     * does not depend on constructor order. The first_name and last_name values from the query row
     * are passed on unchanged.
     */
    fun SelectActiveFatTaskCheckItemsFor.mapToFatTaskCheckItem() =
        FatTaskCheckItem(
            taskCheckItem = TaskCheckItem(
                id = id,
                name = name,
                state = state,
                projectId = project_id,
                taskId = task_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            ),
            lastEditorUserFirstName = first_name,
            lastEditorUserLastName = last_name,
        )
}
