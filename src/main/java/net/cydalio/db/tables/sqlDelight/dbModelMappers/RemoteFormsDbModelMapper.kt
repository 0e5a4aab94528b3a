/*
 * Turns one Remote_forms row into a RemoteForm model, passing its seven columns through unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_forms
import net.cydalio.models.remoteModels.RemoteForm

object RemoteFormsDbModelMapper : DbModelMapper<RemoteForm, Remote_forms> {

    override fun Remote_forms.mapToModel(): RemoteForm {
        // The arguments are positional, so their order must match RemoteForm's constructor.
        return RemoteForm(id, form_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
