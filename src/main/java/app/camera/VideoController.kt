/*
 * Contract for a video-mode controller: it fixes cameraMode to VIDEO, reports the recording and
 * paused states, and defines UI callbacks for recording start, stop, pause, resume, save and
 * error.
 */
package app.camera

import net.cydalio.camera.CameraMode

interface VideoController : CameraController {

  interface VideoUiFeedback : CameraController.CameraControllerListener {

    fun onRecordingStarted()

    fun onRecordingStopped()

    fun onRecordingPaused()

    fun onRecordingResumed()

    fun onVideoSaved()

    fun onRecordingError()
  }

  override val cameraMode: CameraMode
    get() = CameraMode.VIDEO

  fun isRecording(): Boolean
  fun isPaused(): Boolean
}
