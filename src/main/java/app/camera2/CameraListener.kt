package app.camera2

/**
 * Callbacks for camera start and stop.
 */
interface CameraListener {
  /**
   * Invoked when the camera has started.
   */
  fun onStart()

  /**
   * Invoked when the camera has been turned off.
   */
  fun onStop()
}
