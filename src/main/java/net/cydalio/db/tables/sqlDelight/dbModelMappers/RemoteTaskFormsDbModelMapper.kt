/*
 * Builds a RemoteTaskForm model from a Remote_tasks_forms row, passing its nine columns unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_tasks_forms
import net.cydalio.models.remoteModels.RemoteTaskForm

object RemoteTaskFormsDbModelMapper : DbModelMapper<RemoteTaskForm, Remote_tasks_forms> {

    override fun Remote_tasks_forms.mapToModel(): RemoteTaskForm {
        // The row type is Remote_tasks_forms; the arguments are positional and must follow
        // RemoteTaskForm's order.
        return RemoteTaskForm(id, task_form_id, task_id, form_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
