/*
 * Receives a cropped map bitmap together with the user, RFI, project and floorplan IDs and an ISO
 * date formatter. It also gets dismiss events through BaseDismissListener.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import java.util.UUID
import org.joda.time.format.DateTimeFormatter

interface MapCropListener : BaseDismissListener {
  fun onMapCropped(
      croppedMap: Bitmap,
      currentUserId: Long,
      isoFormatter: DateTimeFormatter,
      rfiId: UUID,
      projectId: UUID,
      floorplanId: UUID
  )
}
