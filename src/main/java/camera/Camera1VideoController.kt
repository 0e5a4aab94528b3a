/*
 * Runs a video session on the legacy camera, previewing through a GL frame dispatcher that draws
 * onto the TextureView's surface and feeding frames to a VideoRecorder. When the surface is ready
 * and has a square dimension, the camera opens and the surface is registered with the dispatcher,
 * whose frames are transformed by fillTransformMatrix with the current display rotation.
 * isRecording releases any running session and starts a new one kept in recording; isPaused stops
 * it and builds a thumbnail on a computation thread, delivered on the main thread. The torch
 * stands in for flash: switched on at record start when selected, off when recording ends.
 */
package camera

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.Camera.Parameters
import android.media.MediaMetadataRetriever
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import app.camera.GlFrameDispatcher
import app.camera.ResultHandlerGenerator
import app.camera.VideoController
import app.camera.preview.PreviewTransformer
import app.camera.preview.Size2
import app.camera.preview.squareDimensionIfPossible
import camera.video.VideoRecorder
import net.cydalio.camera.FlashMode
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@TargetApi(21)
class Camera1VideoController(
  cameraId: Int,
  isRearFacing: Boolean,
  allowAudioRecording: Boolean,
  private val cameraPreview: TextureView,
  windowManager: WindowManager,
  private val supportedFlashModesUpdated: () -> Any,
  private val resultHandlerGenerator: ResultHandlerGenerator,
  uiFeedback: app.camera.VideoController.VideoUiFeedback
) : CameraPreview<app.camera.VideoController.VideoUiFeedback>(
    cameraPreview.context,
    cameraId,
    isRearFacing,
    windowManager,
    uiFeedback
),
    VideoController {

  private val frameProcessor = GlFrameDispatcher()
  /**
   * Built with the value from getImageCount, the same value later used as each recording's
   * viewport side.
   */
  private val videoRecordManager = VideoRecorder(
      resultHandlerGenerator.getImageCount(),
      allowAudioRecording,
      frameProcessor
  )
  private var flashModes: List<FlashMode> = emptyList()
    set(value) {
      if (field != value) {
        field = value
        supportedFlashModesUpdated.invoke()
      }
    }
  private var torchEnabled = false
  /**
   * The torch flag is reported as FlashMode.ON; no other mode is ever returned.
   */
  override fun getFlashMode() = if (torchEnabled) FlashMode.ON else null
  private var recording: ActiveRecording? = null

  override fun getSupportedFlashModes2() = flashModes

  private fun fillTransformMatrix(
    matrix: FloatArray,
    bufferSize: Size2,
    requiredClockwiseRotationOfContentDueToDeviceOrientation: Int
  ) {
    PreviewTransformer.fillGlPreviewMatrix(
        bufferSize.width,
        bufferSize.height,
        requiredClockwiseRotationOfContentDueToDeviceOrientation,
        getSensorOrientation(),
        !isRearFacing(),
        matrix
    )
  }

  init {
    SurfaceTextureBinder(
        cameraPreview,
        object : SurfaceTextureBinder.PreviewCallback {

          override fun onSurfaceAvailable() {
            val surfaceTexture = cameraPreview.surfaceTexture
            val previewDimension = getPreviewDimension()
            // Both the texture and a square dimension are needed; if either is missing, the camera
            // is not opened and no surface is added.
            if (surfaceTexture != null && previewDimension != null) {
              openCameraAsync()
              frameProcessor.addSurface(
                  Surface(surfaceTexture),
                  object : GlFrameDispatcher.FrameConfigurator {
                    override val viewportWidth: Int = previewDimension
                    override val viewportHeight: Int = previewDimension

                    override fun applyFrame(matrix: FloatArray, bufferSize: Size2) {
                      // Display rotation is read on each frame, so the preview follows rotation
                      // changes, while recordings use the rotation captured at their start.
                      fillTransformMatrix(matrix, bufferSize, getDisplayRotation())
                    }
                  },
                  false
              )
            }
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

  private fun releaseRecording() {
    recording?.recordManager?.let {
      // A session that is already stopped is left alone, and recording keeps pointing at it.
      if (!it.isStopped) {
        it.release()
        recording = null
        // Turn off torch if needed
        setFlashEnabled(false)
      }
    }
  }

  private fun loadThumbnail(
    videoFilePath: String,
    resultHandler: ResultHandlerGenerator.PhotoCallback
  ) {
    val thumbnailSize = resultHandlerGenerator.getRequestCode()
    val thumbnailSubscriber = ThumbnailSubscriber(
        thumbnailSize,
        resultHandler
    )
    // Frame extraction runs on the computation scheduler; the subscriber gets the bitmap or the
    // error on the main thread.
    Single.create<Bitmap?> { subscriber -> extractFrame(videoFilePath, subscriber) }
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(thumbnailSubscriber)
  }

  private fun extractFrame(
    videoFilePath: String,
    subscriber: SingleSubscriber<in Bitmap?>
  ) {
    // Grab a frame of the video using MediaMetadataRetriever
    val mediaMetadataRetriever = MediaMetadataRetriever()
    val frame = try {
      mediaMetadataRetriever.setDataSource(videoFilePath)
      // -1 means getting any representative frame
      mediaMetadataRetriever.getFrameAtTime(-1)
    } finally {
      // Released in finally so the retriever is freed even when setDataSource or getFrameAtTime
      // throws.
      mediaMetadataRetriever.release()
    }
    // A frame that arrives after unsubscription is dropped.
    if (!subscriber.isUnsubscribed) {
      subscriber.onSuccess(frame)
    }
  }

  override fun getSurfaceTexture(): SurfaceTexture? {
    return frameProcessor.surfaceTexture
  }

  override fun configureBuffer(bufferWidth: Int, bufferHeight: Int) {
    frameProcessor.setBufferSize(Size2(bufferWidth, bufferHeight))
  }

  override fun getPreviewDimension(): Int? {
    return cameraPreview.squareDimensionIfPossible()
  }

  override fun onStopPreview() {
    getUiFeedback().onRecordingStopped()
  }

  override fun onStartPreview() {
    getUiFeedback().onRecordingResumed()
  }

  override fun isRecording(): Boolean {
      // Starts a recording: any unstopped session is released first, then a new one begins only if
      // the callback gives a non-blank file path; true is returned either way.
      releaseRecording()

      val resultHandler = resultHandlerGenerator.createCallback()
      val filePath = resultHandler.getFileName()
      if (filePath != null && !filePath.isBlank()) {
        // Turn on torch if needed
        if (torchEnabled) {
          setFlashEnabled(true)
        }
        val viewportSize = resultHandlerGenerator.getImageCount()
        // Orientation is read once here, so a recording keeps the rotation it started with.
        val rotation = getOrientation()
        val recordingCallback = RecordingCallback(viewportSize, this@Camera1VideoController, rotation)
        val session = videoRecordManager.startRecording(filePath, recordingCallback)
        // The result of start() picks which UI callback fires; the session is stored in recording
        // either way.
        if (session.start()) {
          getUiFeedback().onRecordingError()
        } else {
          getUiFeedback().onVideoSaved()
        }
        recording = ActiveRecording(
            filePath,
            resultHandler,
            session
        )
      }
      return true
    }

  override fun isPaused(): Boolean {
    var didPause = false
    val session = recording
    // With no stored session, or when stop() returns false, onVideoSaved fires and false is
    // returned; the torch is turned off in every case.
    if (session != null && session.recordManager.stop()) {
      didPause = true
      getUiFeedback().onRecordingPaused()
      // Load the recorded file as thumbnail
      session.resultHandler.onCancelled()
      // The thumbnail loads asynchronously and reaches the handler later through onBitmapReady.
      loadThumbnail(session.filePath, session.resultHandler)
    } else {
      getUiFeedback().onVideoSaved()
    }
    // Turn off torch if needed
    setFlashEnabled(false)
    return didPause
  }

  override fun onShutdown() {
    releaseRecording()
    frameProcessor.release(true)
  }

  override fun runOnUiThread(runnable: Runnable) {
    cameraPreview.post(runnable)
  }

  override fun onFlashModesChanged(modes: List<String>) {
    // Only torch support counts: [off, torch] gives [ON], while [off, on] gives an empty list.
    flashModes = if (modes.contains(Parameters.FLASH_MODE_TORCH)) {
      listOf(FlashMode.ON)
    } else {
      emptyList()
    }
  }

  override fun startPreview() {
    torchEnabled = false
  }

  override fun setFlashMode(flashMode: FlashMode) {
    when {
      // Unsupported modes are ignored; torchEnabled is cleared only by startPreview.
      getSupportedFlashModes2().contains(flashMode) ->
        torchEnabled = true
    }
  }

  private class ActiveRecording(
    val filePath: String,
    val resultHandler: ResultHandlerGenerator.PhotoCallback,
    val recordManager: VideoRecorder.RecordingSession
  )

  private class ThumbnailSubscriber(
    val thumbnailSize: Int,
    private val resultHandler: ResultHandlerGenerator.PhotoCallback
  ) : SingleSubscriber<Bitmap?>() {

    /**
     * Pass Bitmap to the result handler
     */
    private fun setThumbnail(bitmap: Bitmap?) {
      var result = bitmap
      // If there was error generating the thumbnail from video, paint it black
      if (result == null) {
        // When extraction yields null or fails, a black ARGB_8888 square with side thumbnailSize
        // (from getRequestCode) is sent instead, so the handler always gets a non-null bitmap.
        result = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.BLACK)
      }
      resultHandler.onBitmapReady(result)
    }

    override fun onSuccess(t: Bitmap?) {
      setThumbnail(t)
    }

    override fun onError(error: Throwable) {
      Lumber.logger.d(error)
      setThumbnail(null)
    }
  }

  private class RecordingCallback(
    override val viewportWidth: Int,
    val controller: Camera1VideoController,
    private val rotation: Int
  ) : VideoRecorder.FeedConfigurator {

    /**
     * Recording frames are square: the height mirrors the width passed in.
     */
    override val viewportHeight = viewportWidth

    override fun applyFrame(matrix: FloatArray, bufferSize: Size2) {
      // Uses the rotation fixed at construction, not the live display rotation the preview uses.
      controller.fillTransformMatrix(matrix, bufferSize, rotation)
    }
  }
}
