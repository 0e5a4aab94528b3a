package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_type_attributes
import net.cydalio.models.TaskTypeAttribute

/**
 * Maps a task type attribute definition with its kind, ordering, precision, bounds, default and
 * required and visible flags, copied unchanged without checking the bounds.
 */
object TaskTypeAttributesDbModelMapper : DbModelMapper<TaskTypeAttribute, Task_type_attributes> {
    override fun Task_type_attributes.mapToModel(): TaskTypeAttribute =
        TaskTypeAttribute(
            id = id,
            task_type_id = task_type_id,
            name = name,
            kind = kind,
            ordinal = ordinal,
            precision = precision,
            reference_id = reference_id,
            default_value = default_value,
            minimum = minimum,
            maximum = maximum,
            is_required = is_required,
            visible = visible,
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
