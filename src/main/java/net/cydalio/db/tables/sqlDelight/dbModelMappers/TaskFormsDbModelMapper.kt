/*
 * Converts a Tasks_forms row, which holds task_id and form_id, into the TaskForm model, passing
 * its columns positionally in constructor order.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Tasks_forms
import net.cydalio.models.TaskForm

object TaskFormsDbModelMapper : DbModelMapper<TaskForm, Tasks_forms> {
    override fun Tasks_forms.mapToModel() = TaskForm(id, task_id, form_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
}
