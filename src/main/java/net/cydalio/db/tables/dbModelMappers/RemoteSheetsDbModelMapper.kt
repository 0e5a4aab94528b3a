/*
 * Copies one Remote_sheets row into a RemoteSheet model, passing id, sheet_id, project_id and the
 * api_ columns through unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_sheets
import net.cydalio.models.remoteModels.RemoteSheet

internal object RemoteSheetsDbModelMapper: DbModelMapper<RemoteSheet, Remote_sheets>
{
    override fun Remote_sheets.mapToModel(): RemoteSheet
    {
        // A new model is built on each call.
        return RemoteSheet(id=id,
                sheet_id=sheet_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
