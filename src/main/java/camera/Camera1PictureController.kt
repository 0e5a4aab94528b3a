/*
 * Drives a still-photo camera session that previews into a TextureView, building on CameraPreview
 * for the camera lifecycle and handing results to an ImageResultHandler. A SurfaceTextureBinder
 * opens the camera when the view's surface appears, restarts the preview on resize and shuts down
 * when the surface goes away. A capture picks a picture size and rotation, takes the picture,
 * restarts the preview and queues the bytes on a background thread, which asks the handler for a
 * file name and reports back on the UI thread. Flash state is a list of supported modes plus an
 * optional selected one.
 */
package camera

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.Parameters
import android.hardware.Camera.PictureCallback
import android.view.TextureView
import android.view.WindowManager
import app.camera.ImageResultHandler
import app.camera.PictureController
import app.camera.preview.PreviewTransformer
import app.camera.preview.Size2
import app.camera.preview.squareDimensionIfPossible
import net.cydalio.camera.FlashMode
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Camera1PictureController(
  cameraId: Int,
  isRearFacing: Boolean,
  private val cameraPreview: TextureView,
  windowManager: WindowManager,
  private val supportedFlashModesUpdated: () -> Any,
  private val resultHandler: ImageResultHandler,
  uiFeedback: app.camera.PictureController.PictureUiFeedback
) : CameraPreview<app.camera.PictureController.PictureUiFeedback>(
    cameraPreview.context,
    cameraId,
    isRearFacing,
    windowManager,
    uiFeedback
),
    PictureController {

  /**
   * Single thread, so saves run one at a time in capture order; it is shut down in onShutdown.
   */
  private val executor: ExecutorService = Executors.newSingleThreadExecutor()
  /**
   * Reused on each configureBuffer call instead of allocating a new Matrix.
   */
  private val transformMatrix = Matrix()

  // Notifies the listener only when the list actually changes
  private var availableFlashModes: List<FlashMode> = emptyList()
    set(value) {
      // List equality compares elements, so an empty LinkedList equals emptyList() and a repeated
      // report of the same modes does not fire the listener.
      if (field != value) {
        field = value
        supportedFlashModesUpdated.invoke()
      }
    }
  private var selectedFlashMode: FlashMode? = null
  override fun getFlashMode() = selectedFlashMode

  override fun getSupportedFlashModes2() = availableFlashModes

  init {
    // If the view is already available, the binder calls onSurfaceAvailable at once, so the camera
    // may start opening during construction.
    SurfaceTextureBinder(
        cameraPreview,
        object : SurfaceTextureBinder.PreviewCallback {
          override fun onSurfaceAvailable() {
            openCameraAsync()
          }

          override fun onSurfaceResized() {
            restartPreview()
          }

          override fun onSurfaceDestroyed() {
            shutdown()
          }
        }
    )
  }

  override fun getPreviewDimension(): Int? {
    return cameraPreview.squareDimensionIfPossible()
  }

  override fun getSurfaceTexture(): SurfaceTexture? {
    return cameraPreview.surfaceTexture
  }

  override fun configureBuffer(bufferWidth: Int, bufferHeight: Int) {
    // Nothing is transformed until the view reports a square dimension.
    getPreviewDimension()?.let {
      PreviewTransformer.fillCanvasPreviewMatrix(
          bufferWidth,
          bufferHeight,
          it,
          getDisplayRotation(),
          getSensorOrientation(),
          !isRearFacing(),
          transformMatrix,
          true
      )
      cameraPreview.setTransform(transformMatrix)
    }
  }

  override fun onStopPreview() {
    getUiFeedback().onCaptureStarted()
  }

  override fun onStartPreview() {
    getUiFeedback().onSaveCompleted()
  }

  override fun capturePhoto() {
    // Falls back to a 1x1 size when the selector returns null.
    val imageSize = PreviewSizeSelector.pickPictureSize(getSupportedPictureSizes()) ?: defaultSize
    val rotation = PreviewTransformer.computeRotationDegrees(
        !isRearFacing(),
        getOrientation(),
        getSensorOrientation()
    )
    takePicture(imageSize, PictureSaver(), rotation)
  }

  override fun onShutdown() {
    executor.shutdown()
  }

  override fun runOnUiThread(runnable: Runnable) {
    cameraPreview.post(runnable)
  }

  override fun onFlashModesChanged(modes: List<String>) {
    val modeList = LinkedList<FlashMode>()
    // Only ON and AUTO are kept, always in that order; for example [auto, off, on] becomes [ON,
    // AUTO].
    if (modes.isNotEmpty()) {
      if (modes.contains(Parameters.FLASH_MODE_ON)) {
        modeList.add(FlashMode.ON)
      }
      if (modes.contains(Parameters.FLASH_MODE_AUTO)) {
        modeList.add(FlashMode.AUTO)
      }
    }
    availableFlashModes = modeList
  }

  override fun startPreview() {
    selectedFlashMode = null
  }

  override fun setFlashMode(flashMode: FlashMode) {
    when {
      // An unsupported mode clears the selection through startPreview, which here only resets
      // selectedFlashMode.
      getSupportedFlashModes2().contains(flashMode) ->
        selectedFlashMode = flashMode
      else -> startPreview()
    }
  }

  private inner class PictureSaver : PictureCallback {

    override fun onPictureTaken(data: ByteArray, camera: Camera) {
      // The preview restarts before the save is queued, so the camera is ready again while the
      // bytes are written off the UI thread.
      restartPreview()
      // Save the image
      executor.execute { savePicture(data) }
    }

    private fun savePicture(data: ByteArray) {
      val outputFilePath = resultHandler.getOutputFileName()
      // With a null name nothing is written and notifyPictureFailed is posted to the UI thread
      // instead.
      if (outputFilePath != null) {
        resultHandler.onImageCaptured(data, !isRearFacing(), outputFilePath)
        runOnUiThread { notifyPictureSaved() }
      } else {
        runOnUiThread { notifyPictureFailed() }
      }
    }

    private fun notifyPictureSaved() {
      getUiFeedback().onSaveStarted()
    }

    private fun notifyPictureFailed() {
      getUiFeedback().onCaptureCompleted()
    }
  }

  companion object {

    // Fallback when no supported picture size matches
    private val defaultSize: Size2
      get() = Size2(1, 1)
  }
}
