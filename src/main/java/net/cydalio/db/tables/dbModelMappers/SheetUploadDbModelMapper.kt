/*
 * Turns a Sheet_upload database row into a SheetUpload model by copying each column into a field,
 * with no conversion or validation.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Sheet_upload
import net.cydalio.models.SheetUpload

internal object SheetUploadDbModelMapper : DbModelMapper<SheetUpload, Sheet_upload> {
    override fun mapToModel(row: Sheet_upload): SheetUpload {
        // floorplanId is read from the folder_id column and creatorUserId from user_id, so these
        // two fields do not follow their column names.
        return SheetUpload(
            id = row.id,
            name = row.name,
            fileUrl = row.file_url,
            isProcessed = row.is_processed,
            hasErrors = row.has_errors,
            projectId = row.project_id,
            floorplanId = row.folder_id,

            creatorUserId = row.user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at
        )
    }
}
