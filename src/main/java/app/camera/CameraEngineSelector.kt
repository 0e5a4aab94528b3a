/*
 * Resolves a camera id for a position through the resolver of an engine. selectCameraId maps the
 * rear-facing flag to REAR or FRONT and always goes through getDefaultEngine, which returns
 * CAMERA_1. As a result, the Camera2 finder is reached only when a caller passes CAMERA_2 to
 * selectCameraIdForEngine directly. The nullable id is passed back exactly as the resolver returns
 * it.
 */
package app.camera

import android.content.Context
import app.camera2.CameraIdFinder
import camera.Camera1CameraIdResolver
import net.cydalio.camera.CameraPosition
import net.cydalio.camera.Engine

internal object CameraEngineSelector {
  fun selectCameraId(rearFacing: Boolean, context: Context): Int? {
    val cameraPosition = if (rearFacing) CameraPosition.REAR else CameraPosition.FRONT
    return selectCameraIdForEngine(getDefaultEngine(context), cameraPosition, context)
  }

  fun selectCameraIdForEngine(
      engine: Engine,
      cameraPosition: CameraPosition,
      context: Context) : Int? {
    return when (engine) {
      Engine.CAMERA_1 -> {
        Camera1CameraIdResolver.findCameraId(cameraPosition, context)
      }

      Engine.CAMERA_2 -> {
        CameraIdFinder.findCameraId(cameraPosition, context)
      }
    }
  }

  fun getDefaultEngine(context: Context): Engine {
    // The context is not consulted; Camera1 is always the default engine.
    return Engine.CAMERA_1
  }

  /**
   * Both engines report true. This when has no else branch, so adding a value to Engine breaks
   * compilation until the new value is handled here.
   */
  fun isSupported(engine: Engine) =
      when (engine) {
        Engine.CAMERA_1,
        Engine.CAMERA_2
        -> true
      }
}
