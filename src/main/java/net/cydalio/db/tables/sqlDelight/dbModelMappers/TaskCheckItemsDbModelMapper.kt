package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.SelectActiveFatTaskCheckItemsFor
import net.cydalio.db.local.Task_check_items
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

object TaskCheckItemsDbModelMapper : DbModelMapper<TaskCheckItem, Task_check_items> {
    override fun Task_check_items.mapToModel() = TaskCheckItem(id, name, state, project_id, task_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)

    /**
     * Uses named arguments so the check item fields cannot shift; first_name and last_name sit
     * beside the item rather than inside TaskCheckItem.
     */
    fun SelectActiveFatTaskCheckItemsFor.mapToFatTaskCheckItem() =
        FatTaskCheckItem(
            item = TaskCheckItem(
                id = id,
                name = name,
                state = state,
                project_id = project_id,
                task_id = task_id,
                creator_user_id = creator_user_id,
                last_editor_user_id = last_editor_user_id,
                created_at = created_at,
                updated_at = updated_at,
                device_created_at = device_created_at,
                device_updated_at = device_updated_at,
                deleted_at = deleted_at
            ),
            first_name = first_name,
            last_name = last_name
        )
}
