/*
 * Copies one Remote_task_attributes row into a RemoteTaskAttribute model, mapping each snake_case
 * column to its camelCase parameter without conversion.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_task_attributes
import net.cydalio.models.remoteModels.RemoteTaskAttribute

internal object RemoteTaskAttributesDbModelMapper: DbModelMapper<RemoteTaskAttribute, Remote_task_attributes>
{
    override fun Remote_task_attributes.mapToModel(): RemoteTaskAttribute
    {

        // For example, task_attribute_id becomes taskAttributeId and task_id becomes taskId; a
        // rename on either side must be mirrored here.
        return RemoteTaskAttribute(id=id,
                taskAttributeId=task_attribute_id,
                taskId=task_id,
                projectId=project_id,
                apiEvent=api_event,
                apiUserId=api_user_id,
                apiBatchNumber=api_batch_number,
                jsonString=json_string)
    }
}
