/*
 * Copies one Remote_markups row into a RemoteMarkup model, column by column, with no conversion.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_markups
import net.cydalio.models.remoteModels.RemoteMarkup

internal object RemoteMarkupsDbModelMapper: DbModelMapper<RemoteMarkup, Remote_markups>
{
    override fun Remote_markups.mapToModel(): RemoteMarkup
    {

        // Types must match column for column, and a new column reaches the model only when it is
        // added to this call.
        return RemoteMarkup(id=id,
                markup_id=markup_id,
                sheet_id=sheet_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
