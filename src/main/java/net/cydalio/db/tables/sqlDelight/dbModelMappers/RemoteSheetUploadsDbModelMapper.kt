/*
 * Maps a Remote_sheet_uploads row onto a RemoteSheetUpload model, passing its seven columns
 * unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_sheet_uploads
import net.cydalio.models.remoteModels.RemoteSheetUpload

object RemoteSheetUploadsDbModelMapper : DbModelMapper<RemoteSheetUpload, Remote_sheet_uploads> {

    override fun Remote_sheet_uploads.mapToModel(): RemoteSheetUpload {
        // The arguments are positional, so any change to RemoteSheetUpload's parameter order must
        // be mirrored here.
        return RemoteSheetUpload(id, sheet_upload_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
