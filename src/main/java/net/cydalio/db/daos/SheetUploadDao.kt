/*
 * Declares UUID-keyed access to sheet uploads: a query builder for a project's unprocessed uploads
 * and project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.SheetUpload

interface SheetUploadDao : Dao<SheetUpload, UUID> {
    fun buildQueryDataForUnprocessedSheetUploadsIn(projectId: UUID): QueryData<SheetUpload>
    fun deleteAllSheetUploadsIn(projectId: UUID)
}
