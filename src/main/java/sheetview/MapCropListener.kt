/*
 * Dismissible callback that receives a cropped map bitmap with the user, task and project ids.
 */
package sheetview

import android.graphics.Bitmap
import app.ui.callbacks.BaseDismissListener
import java.util.UUID

interface MapCropListener : BaseDismissListener {
    fun onMapCropped(croppedMap: Bitmap, currentUserId: Long, taskId: UUID, projectId: UUID)
}
