package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Sheet_upload
import net.cydalio.models.SheetUpload

/**
 * Maps a generated sheet_upload row to the model, passing columns positionally, so their order
 * must match the SheetUpload constructor.
 */
object SheetUploadDbModelMapper : DbModelMapper<SheetUpload, Sheet_upload> {
    override fun Sheet_upload.mapToModel() =
        SheetUpload(id, name, file_url, is_processed, project_id, folder_id, user_id, created_at, updated_at, device_created_at, device_updated_at,
        deviceUpdatedAt = device_updated_at,)
}
