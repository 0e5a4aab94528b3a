/*
 * Maps a Remote_task_relations row to a RemoteTaskRelation model, passing its nine columns
 * unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_task_relations
import net.cydalio.models.remoteModels.RemoteTaskRelation

object RemoteTaskRelationsDbModelMapper : DbModelMapper<RemoteTaskRelation, Remote_task_relations> {

    override fun Remote_task_relations.mapToModel(): RemoteTaskRelation {
        // task_1_id and task_2_id are placed by position, so swapping them would exchange the two
        // tasks in the model without a compile error if their types match.
        return RemoteTaskRelation(id, task_relation_id, task_1_id, task_2_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
