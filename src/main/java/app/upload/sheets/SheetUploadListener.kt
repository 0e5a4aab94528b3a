/*
 * Receives a loaded sheet-upload list, a project change, or a load failure.
 */
package app.upload.sheets

import java.util.UUID
import net.cydalio.models.SheetUpload

interface SheetUploadListener {
    fun onSheetUploadsLoaded(sheetUploads: List<SheetUpload>)
    fun onProjectChanged(projectId: UUID)
    fun onLoadFailed(projectId: UUID)
}
