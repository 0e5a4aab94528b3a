/*
 * Declares the contract shared by picture and video camera controllers: zoom level with its
 * reported minimum and maximum, flash mode selection from a supported list, preview start, focus
 * area, a readiness check, listener registration and shutdown. CameraControllerListener receives
 * errors and warnings, each with an optional reason and cause.
 */
package app.camera

import android.graphics.RectF
import app.camera.preview.FocusAreaListener
import app.camera.preview.ZoomListener
import net.cydalio.camera.CameraMode
import net.cydalio.camera.FlashMode

interface CameraController {
  interface CameraControllerListener {
    fun onError(reason: String?, throwable: Throwable?)
    fun onWarning(reason: String?, throwable: Throwable?)
  }

  fun getZoomLevel(): Float
  fun setZoomLevel(zoomLevel: Float)
  fun getMinZoomLevel(): Float
  fun getMaxZoomLevel(): Float
  /**
   * Fixed by the sub-interfaces: PICTURE in PictureController and VIDEO in VideoController.
   */
  val cameraMode: CameraMode
  fun getSupportedFlashModes2(): List<FlashMode>
  fun getFlashMode(): FlashMode?
  fun setFlashMode(flashMode: FlashMode)

  fun startPreview()
  fun setFocusArea(area: RectF)
  fun isReady(): Boolean
  fun setPreviewFrameListener(
      listener: ZoomListener?
  )

  fun setCaptureListener(
      listener: FocusAreaListener
  )

  fun shutdown()
}
