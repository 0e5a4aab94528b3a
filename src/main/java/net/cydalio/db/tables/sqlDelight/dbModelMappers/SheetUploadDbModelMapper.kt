/*
 * Converts a Sheet_upload database row into the SheetUpload model. Each column is copied, without
 * change, to the camel-case constructor argument of the same name.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Sheet_upload
import net.cydalio.models.SheetUpload

object SheetUploadDbModelMapper : DbModelMapper<SheetUpload, Sheet_upload> {
    override fun Sheet_upload.mapToModel() =
        SheetUpload(id = id, name = name, fileUrl = file_url, isProcessed = is_processed, projectId = project_id, folderId = folder_id, userId = user_id, createdAt = created_at, updatedAt = updated_at, deviceCreatedAt = device_created_at, deviceUpdatedAt = device_updated_at,
        hasErrors = has_errors,)
}
