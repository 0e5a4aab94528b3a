/*
 * Receives the cropped sheet bitmap with its floorplan and project IDs, and also gets dismiss
 * events.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import java.util.UUID

/**
 * Listener for sheet crop results.
 */
interface SheetCropListener : BaseDismissListener {

  fun onSheetCropped(croppedSheet: Bitmap,
                     floorplanId: UUID,
                     projectId: UUID)
}
