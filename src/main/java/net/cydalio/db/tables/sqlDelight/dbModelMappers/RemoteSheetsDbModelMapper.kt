/*
 * Turns a Remote_sheets row into a RemoteSheet model, passing its seven columns unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_sheets
import net.cydalio.models.remoteModels.RemoteSheet

object RemoteSheetsDbModelMapper : DbModelMapper<RemoteSheet, Remote_sheets> {

    override fun Remote_sheets.mapToModel(): RemoteSheet {
        // The order must match RemoteSheet's positional constructor parameters.
        return RemoteSheet(id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
