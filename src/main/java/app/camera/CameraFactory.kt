/*
 * Builds Camera1-based video and picture controllers for a given camera id. Each method turns the
 * CameraPosition into a rear-facing flag and passes the preview TextureView, the activity's
 * WindowManager, the supportedFlashModesUpdated callback and the result-handling objects to the
 * controller constructor. Unlike the Camera2 factory, no CameraManager is looked up here. The
 * video path first checks engine support, while the picture path builds its controller directly.
 */
package app.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.view.TextureView
import camera.Camera1PictureController
import camera.Camera1VideoController
import net.cydalio.camera.CameraPosition
import net.cydalio.camera.Engine

object CameraFactory {
  private fun isRearFacing(cameraPosition: CameraPosition) = cameraPosition == CameraPosition.REAR

  /**
   * These annotations silence lint's API-level check and Kotlin deprecation warnings for this
   * builder only.
   */
  @SuppressLint("NewApi")
  @Suppress("DEPRECATION")
  fun createVideoController(
      cameraId: Int,
      cameraPosition: CameraPosition,
      allowAudioRecording: Boolean,
      cameraPreview: TextureView,
      activity: Activity,
      supportedFlashModesUpdated: () -> Any,
      resultHandlerGenerator: ResultHandlerGenerator,
      uiFeedback: VideoController.VideoUiFeedback
  ): VideoController {

    // CameraEngineSelector.isSupported returns true for CAMERA_1, so construction proceeds. A
    // false result would reach the caller as IllegalStateException before any controller is
    // created.
    if (!CameraEngineSelector.isSupported(Engine.CAMERA_1)) {
      throw IllegalStateException("Video not supported for this device")
    }
    return Camera1VideoController(
        cameraId,
        isRearFacing(cameraPosition),
        allowAudioRecording,
        cameraPreview,
        activity.windowManager,
        supportedFlashModesUpdated,
        resultHandlerGenerator,
        uiFeedback
    )

  }

  @Suppress("DEPRECATION")
  fun createPictureController(
      cameraId: Int,
      cameraPosition: CameraPosition,
      cameraPreview: TextureView,
      activity: Activity,
      supportedFlashModesUpdated: () -> Any,
      resultHandler: ImageResultHandler,
      uiFeedback: PictureController.PictureUiFeedback
  ): PictureController {
    return Camera1PictureController(
        cameraId,
        isRearFacing(cameraPosition),
        cameraPreview,
        activity.windowManager,
        supportedFlashModesUpdated,
        resultHandler,
        uiFeedback
    )
  }
}
