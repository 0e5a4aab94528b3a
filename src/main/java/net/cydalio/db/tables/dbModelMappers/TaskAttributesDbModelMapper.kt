/*
 * Copies a task attribute row into TaskAttribute one column at a time. The number, text and UUID
 * value columns are all passed through as they are, with no choice made between them, and the
 * creator, editor and timestamp columns are renamed to camelCase.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_attributes
import net.cydalio.models.TaskAttribute

object TaskAttributesDbModelMapper : DbModelMapper<TaskAttribute, Task_attributes> {
    override fun Task_attributes.mapToModel() =
        TaskAttribute(
            id = id,
            taskId = task_id,
            taskTypeAttributeId = task_type_attribute_id,
            numberValue = number_value,
            textValue = text_value,
            uuidValue = uuid_value,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
}
