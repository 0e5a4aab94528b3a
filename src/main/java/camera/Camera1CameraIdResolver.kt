package camera

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.getCameraInfo
import android.hardware.Camera.getNumberOfCameras
import net.cydalio.camera.CameraPosition
import net.cydalio.logger.Lumber

object Camera1CameraIdResolver {
  /**
   * Find the camera ID if a camera with the given [CameraPosition] is available.
   * This will return null if no such camera exists, or getting the camera ID
   * resulted in some system error ([SecurityException] or [RuntimeException]).
   */
  fun findCameraId(cameraPosition: CameraPosition, context: Context): Int? {
    // SecurityException extends RuntimeException, so this catch covers both and returns null.
    return try {
      // Without the camera feature, cameras are never queried.
      if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        return null
      }
      val cameraInfo = CameraInfo()
      val numberOfCameras = getNumberOfCameras()
      val facing = when (cameraPosition) {
        CameraPosition.REAR -> CameraInfo.CAMERA_FACING_BACK
        CameraPosition.FRONT -> CameraInfo.CAMERA_FACING_FRONT
      }
      // IDs run from 0 to numberOfCameras - 1, and the first camera with matching facing wins.
      for (i in 0 until numberOfCameras) {
        getCameraInfo(i, cameraInfo)
        if (cameraInfo.facing == facing) {
          return i
        }
      }
      return null
    } catch (e: RuntimeException) {
      Lumber.logger.d(e)
      null
    }
  }
}
