/*
 * Converts a Remote_markups row into a RemoteMarkup model, passing its eight columns through
 * unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_markups
import net.cydalio.models.remoteModels.RemoteMarkup

object RemoteMarkupsDbModelMapper : DbModelMapper<RemoteMarkup, Remote_markups> {

    override fun Remote_markups.mapToModel(): RemoteMarkup {
        // Nothing here is named, so the order must follow RemoteMarkup's constructor.
        return RemoteMarkup(id, markup_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
