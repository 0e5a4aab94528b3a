/*
 * Maps a task-to-form link row into TaskForm. Unlike most mappers here, the model keeps the
 * snake_case parameter names, so every column is passed to the parameter with its own name.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Tasks_forms
import net.cydalio.models.TaskForm

object TaskFormsDbModelMapper : DbModelMapper<TaskForm, Tasks_forms> {
    override fun Tasks_forms.mapToModel() = TaskForm(
        id = id,
        task_id = task_id,
        form_id = form_id,
        project_id = project_id,
        creator_user_id = creator_user_id,
        last_editor_user_id = last_editor_user_id,
        created_at = created_at,
        updated_at = updated_at,
        device_created_at = device_created_at,
        device_updated_at = device_updated_at,
        deleted_at = deleted_at,
    )
}
