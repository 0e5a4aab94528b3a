/*
 * Copies a task type attribute definition row into TaskTypeAttribute. This row describes one
 * attribute field, with its kind, order, precision, bounds, default value, required flag and
 * visibility. Minimum, maximum and defaultValue are copied without checking that the default lies
 * inside the bounds.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_type_attributes
import net.cydalio.models.TaskTypeAttribute

object TaskTypeAttributesDbModelMapper : DbModelMapper<TaskTypeAttribute, Task_type_attributes> {
    override fun Task_type_attributes.mapToModel(): TaskTypeAttribute =
        TaskTypeAttribute(
            id = id,
            taskTypeId = task_type_id,
            name = name,
            kind = kind,
            ordinal = ordinal,
            precision = precision,
            referenceId = reference_id,
            defaultValue = default_value,
            minimum = minimum,
            maximum = maximum,
            isRequired = is_required,
            visible = visible,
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
