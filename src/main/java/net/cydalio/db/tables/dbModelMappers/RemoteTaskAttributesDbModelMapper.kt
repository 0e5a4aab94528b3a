package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_task_attributes
import net.cydalio.models.remoteModels.RemoteTaskAttribute

/**
 * Maps Remote_task_attributes rows to RemoteTaskAttribute models, keeping task_id so each
 * attribute stays tied to its task.
 */
internal object RemoteTaskAttributesDbModelMapper: DbModelMapper<RemoteTaskAttribute, Remote_task_attributes>
{
    override fun Remote_task_attributes.mapToModel(): RemoteTaskAttribute
    {

        return RemoteTaskAttribute(id=id,
                task_attribute_id=task_attribute_id,
                task_id=task_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
