/*
 * Converts a Remote_forms row into a RemoteForm, copying the row id, form_id, project_id, the
 * three api_ fields and json_string. It carries no id column beyond form_id and project_id.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_forms
import net.cydalio.models.remoteModels.RemoteForm

object RemoteFormsDbModelMapper : DbModelMapper<RemoteForm, Remote_forms> {

    override fun Remote_forms.mapToModel(): RemoteForm {
        // Within run, the bare names on the right resolve to the row's properties.
        return this.run {
            RemoteForm(
                id = id,
                form_id = form_id,
                project_id = project_id,
                api_event = api_event,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string
            )
        }
    }
}
