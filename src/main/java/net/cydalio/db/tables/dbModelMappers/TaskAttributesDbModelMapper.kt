package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_attributes
import net.cydalio.models.TaskAttribute

/**
 * Maps a task attribute row field by field. A row holds number, text and uuid values side by side,
 * and each is copied as stored.
 */
object TaskAttributesDbModelMapper : DbModelMapper<TaskAttribute, Task_attributes> {
    override fun Task_attributes.mapToModel() =
        TaskAttribute(
            id = id,
            task_id = task_id,
            task_type_attribute_id = task_type_attribute_id,
            number_value = number_value,
            text_value = text_value,
            uuid_value = uuid_value,
            project_id = project_id,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at
        )
}
