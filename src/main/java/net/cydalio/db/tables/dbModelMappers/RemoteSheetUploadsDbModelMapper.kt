/*
 * Copies one Remote_sheet_uploads row into a RemoteSheetUpload model, column for column.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_sheet_uploads
import net.cydalio.models.remoteModels.RemoteSheetUpload

/**
 * It is declared public rather than internal, so code outside its module can also map these rows.
 */
object RemoteSheetUploadsDbModelMapper : DbModelMapper<RemoteSheetUpload, Remote_sheet_uploads> {
    override fun Remote_sheet_uploads.mapToModel(): RemoteSheetUpload {

        return RemoteSheetUpload(
                id = id,
                sheet_upload_id = sheet_upload_id,
                project_id = project_id,
                api_event = api_event,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string
        )
    }
}
