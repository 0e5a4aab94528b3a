/*
 * Copies one Remote_task_check_items row into a RemoteTaskCheckItem model, keeping both
 * task_check_item_id and task_id alongside the shared columns.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_task_check_items
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

internal object RemoteTaskCheckItemsDbModelMapper: DbModelMapper<RemoteTaskCheckItem, Remote_task_check_items>
{
    override fun Remote_task_check_items.mapToModel(): RemoteTaskCheckItem
    {

        // Each argument is named and passed unchanged, so the model's parameter types must match
        // the row's column types.
        return RemoteTaskCheckItem(id=id,
                task_check_item_id=task_check_item_id,
                task_id=task_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
