/*
 * Finds the integer id of the first camera whose lens faces the requested position, or null.
 * findCameraId lists the camera ids from the system camera service and drops any id that does not
 * parse as an integer through parseCameraId. It then matches each camera's LENS_FACING against the
 * constant from positionToCharacteristic.
 */
package app.camera2

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import net.cydalio.camera.CameraPosition
import net.cydalio.logger.Lumber

/**
 * Utility for finding a Camera id for a requested position.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
object CameraIdFinder {
  fun findCameraId(cameraPosition: CameraPosition, context: Context): Int? {
    try {

      val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

      // Ids are parsed twice, once to filter and once on the match, so only a numeric id is
      // returned. When nothing matches, or a CameraAccessException is thrown, the result is null.
      val id = cameraManager.cameraIdList.filter {
        parseCameraId(it) != null
      }.firstOrNull { cameraId ->
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
        facing != null && facing == positionToCharacteristic(cameraPosition)
      }

      return id?.let { parseCameraId(it) }
    } catch (e: CameraAccessException) {
      Lumber.logger.d(e)
      return null
    }
  }

  private fun parseCameraId(value: String): Int? {
    try {
      return Integer.parseInt(value)
    }
    catch (e: Exception) {}

    return null
  }

  private fun positionToCharacteristic(cameraPosition: CameraPosition): Int {
    return when (cameraPosition) {
      CameraPosition.REAR -> CameraCharacteristics.LENS_FACING_BACK
      CameraPosition.FRONT -> CameraCharacteristics.LENS_FACING_FRONT
    }
  }
}
