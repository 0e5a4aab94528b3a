/*
 * Maps task check item rows into TaskCheckItem, either from the plain table or from an
 * active-items query. The query version also returns first_name and last_name, which go into
 * FatTaskCheckItem next to the item. Both functions assign the same twelve item fields, so a
 * schema change needs edits in both places.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.SelectActiveFatTaskCheckItemsFor
import net.cydalio.db.local.Task_check_items
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

object TaskCheckItemsDbModelMapper : DbModelMapper<TaskCheckItem, Task_check_items> {
    /**
     * Wraps the check item together with the first and last name columns returned by the query.
     * The names are passed through separately and are not combined here.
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
                deletedAt = deleted_at,
            ),
            firstName = first_name,
            lastName = last_name,
        )


    /**
     * Plain table version with the same field assignments as the query version, minus the name
     * columns.
     */
    override fun Task_check_items.mapToModel() = TaskCheckItem(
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
    )
}
