/*
 * Builds Camera2-based video and picture controllers for a given camera id. Each method looks up
 * the platform CameraManager from the activity and turns the CameraPosition into a rear-facing
 * flag. It then passes these, with the preview TextureView and the activity's WindowManager, to
 * the controller constructor. The object holds no state, so the two methods can be called in any
 * order and any number of times.
 */
package app.camera

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build.VERSION_CODES
import android.view.TextureView
import app.camera2.Camera2Preview
import app.camera2.VideoCamera2
import net.cydalio.camera.CameraPosition

@TargetApi(VERSION_CODES.LOLLIPOP)
object Camera2Factory {
  private fun getCameraManager(activity: Activity): CameraManager {
    // The cast is to a non-null type, so it throws at runtime if the service lookup returns null.
    return activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
  }

  /**
   * Only REAR counts as rear-facing; any other CameraPosition value, FRONT included, gives false.
   */
  private fun isRearFacing(cameraPosition: CameraPosition) = cameraPosition == CameraPosition.REAR

  fun createVideoController(
      cameraId: Int,
      cameraPosition: CameraPosition,
      allowAudioRecording: Boolean,
      cameraPreview: TextureView,
      activity: Activity,
      resultHandlerGenerator: ResultHandlerGenerator,
      uiFeedback: VideoController.VideoUiFeedback
  ): VideoController {

    val cameraManager = getCameraManager(activity)
    return VideoCamera2(
        cameraId,
        isRearFacing(cameraPosition),
        allowAudioRecording,
        cameraManager,
        cameraPreview,
        activity.windowManager,
        resultHandlerGenerator,
        uiFeedback
    )

  }

  fun createPictureController(
      cameraId: Int,
      cameraPosition: CameraPosition,
      cameraPreview: TextureView,
      activity: Activity,
      resultHandler: ImageResultHandler,
      uiFeedback: PictureController.PictureUiFeedback
  ): PictureController {
    val cameraManager = getCameraManager(activity)
    return Camera2Preview(
        cameraId,
        isRearFacing(cameraPosition),
        cameraManager,
        cameraPreview,
        activity.windowManager,
        uiFeedback
    )
  }
}
