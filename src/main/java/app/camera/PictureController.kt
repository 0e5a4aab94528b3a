/*
 * Contract for a picture-mode controller: it fixes cameraMode to PICTURE, adds capturePhoto, and
 * defines UI callbacks for the start and completion of capture and save.
 */
package app.camera

import net.cydalio.camera.CameraMode

interface PictureController: CameraController {

  override val cameraMode: CameraMode
    get() = CameraMode.PICTURE

  interface PictureUiFeedback : CameraController.CameraControllerListener {

    fun onCaptureStarted()

    fun onCaptureCompleted()

    fun onSaveStarted()

    fun onSaveCompleted()

  }

  fun capturePhoto()

}
