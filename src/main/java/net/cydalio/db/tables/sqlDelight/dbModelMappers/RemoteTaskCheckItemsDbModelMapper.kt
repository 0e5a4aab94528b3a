/*
 * Converts a Remote_task_check_items row into a RemoteTaskCheckItem model, passing its eight
 * columns unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_task_check_items
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

object RemoteTaskCheckItemsDbModelMapper : DbModelMapper<RemoteTaskCheckItem, Remote_task_check_items> {

    override fun Remote_task_check_items.mapToModel(): RemoteTaskCheckItem {
        // The order must match RemoteTaskCheckItem's constructor; the two id columns after id
        // would still compile if swapped and their types agree.
        return RemoteTaskCheckItem(id, task_check_item_id, task_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
