/*
 * Copies one Remote_task_relations row into a RemoteTaskRelation model, keeping task_1_id and
 * task_2_id as stored.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_task_relations
import net.cydalio.models.remoteModels.RemoteTaskRelation

internal object RemoteTaskRelationsDbModelMapper: DbModelMapper<RemoteTaskRelation, Remote_task_relations>
{
    override fun Remote_task_relations.mapToModel(): RemoteTaskRelation
    {

        // Neither task id is swapped or checked here, so the order of the pair comes straight from
        // the row.
        return RemoteTaskRelation(id=id,
                task_relation_id=task_relation_id,
                task_1_id=task_1_id,
                task_2_id=task_2_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
