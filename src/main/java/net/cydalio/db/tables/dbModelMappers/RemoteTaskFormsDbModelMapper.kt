/*
 * Copies one Remote_tasks_forms row into a RemoteTaskForm model, carrying both task_id and form_id
 * alongside the shared columns.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_tasks_forms
import net.cydalio.models.remoteModels.RemoteTaskForm

internal object RemoteTaskFormsDbModelMapper: DbModelMapper<RemoteTaskForm, Remote_tasks_forms>
{
    override fun Remote_tasks_forms.mapToModel(): RemoteTaskForm
    {

        // The shared columns come first in this listing, but the arguments are named, so their
        // order has no effect on which parameter each value fills.
        return RemoteTaskForm(
                project_id = project_id,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                id=id,
                task_form_id=task_form_id,
                task_id=task_id,
                form_id=form_id,
                api_event=api_event)
    }
}
