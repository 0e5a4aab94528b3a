/*
 * Records video on top of BaseCamera2Controller. Camera frames go to a GlFrameDispatcher surface
 * that VideoRecorder writes, while a JPEG ImageReader receives frames that are turned into bitmaps
 * for the current result handler. extraSurfaces must be read before isRecording, because it
 * creates the image reader and listener that isRecording requires. isRecording then starts a
 * session and hands both builders and both surfaces to startVideoRecording. A random UUID links
 * each recording's handler to the listener, and flash is a torch flag that startPreview clears.
 */
package app.camera2

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Build
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import app.camera.GlFrameDispatcher
import app.camera.ResultHandlerGenerator
import app.camera.VideoController
import app.camera.preview.ImageTransformer
import app.camera.preview.PreviewTransformer
import app.camera.preview.Size2
import camera.video.VideoRecorder
import net.cydalio.camera.FlashMode
import java.util.UUID

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class VideoCamera2(cameraId: Int, isRearFacing: Boolean, allowAudioRecording: Boolean,
                   cameraManager: CameraManager, cameraPreview: TextureView, windowManager: WindowManager,
                   private val resultHandlerGenerator: ResultHandlerGenerator, uiFeedback: VideoController.VideoUiFeedback) : BaseCamera2Controller<VideoController.VideoUiFeedback>(cameraId,
        isRearFacing, true, cameraManager, cameraPreview, windowManager, uiFeedback), VideoController {
    /**
     * Session of the latest recording; stopRecordSession releases and clears it, and
     * onCameraClosed calls that.
     */
    private var recordSession: VideoRecorder.RecordingSession? = null
    /**
     * Its inputSurface goes both to the camera, via extraSurfaces and startVideoRecording, and to
     * the VideoRecorder built below; it is released in onCameraClosed.
     */
    private val videoSurface: GlFrameDispatcher = GlFrameDispatcher()
    /**
     * Its videoDimension sizes the GL buffer each time extraSurfaces is read.
     */
    private val videoRecordManager = VideoRecorder(resultHandlerGenerator.getImageCount(), allowAudioRecording, videoSurface)
    /**
     * Only ON is ever offered, and only when the base reports a flash; the list is computed once
     * on first use.
     */
    private val flashModes by lazy {
        if (isFlashAvailable) {
            listOf(FlashMode.ON)
        } else {
            emptyList()
        }
    }
    /**
     * Handler of the latest recording, paired with its UUID; ImageAvailableHandler asks it for the
     * handler that should get each bitmap.
     */
    private var resultWrapper: ResultHandlerWrapper? = null
    /**
     * Reader and listener are both replaced each time extraSurfaces is read.
     */
    private var imageReader: ImageReader? = null
    private var imageListener: ImageAvailableHandler? = null
    private var flashOn = false

    private fun createPreviewRequest(): CaptureRequest.Builder? {
        val builder = createStillCaptureRequestBuilder()
        return applyRequestSettings(builder)
    }

    private fun createRecordRequest(): CaptureRequest.Builder? {
        val builder = createRecordRequestBuilder()
        return applyRequestSettings(builder)
    }

    /**
     * A null builder passes through unchanged. Auto-exposure is forced to plain ON because Camera2
     * applies FLASH_MODE only in AE modes ON or OFF; this is what lets the flash act as a steady
     * torch while flashOn is true.
     */
    private fun applyRequestSettings(builder: CaptureRequest.Builder?): CaptureRequest.Builder? {
        if (builder != null) {
            val flashMode = if (flashOn) CameraMetadata.FLASH_MODE_TORCH else CameraMetadata.FLASH_MODE_OFF
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
            builder.set(CaptureRequest.FLASH_MODE, flashMode)
        }
        return builder
    }

    override fun getSupportedFlashModes2(): List<FlashMode> {
        return flashModes
    }

    /**
     * This getter has side effects. Each read sizes the GL buffer, closes the previous
     * ImageReader, and builds a new JPEG reader holding at most 2 images with a fresh listener. A
     * null handler makes the listener run on the calling thread's looper.
     */
    override val extraSurfaces: List<Surface> get() {
        val previewSize = CameraSizeSelector.choosePreviewSize(videoRecordManager.videoDimension, previewAspectRatio, characteristics, windowManager)
        videoSurface.setBufferSize(previewSize)
        val bufferSize = CameraSizeSelector.chooseBufferSize(getSensorRotation(), previewAspectRatio, characteristics)
        this.imageReader?.close()
        val imageReader = ImageReader.newInstance(bufferSize.width, bufferSize.height, ImageFormat.JPEG, 2)
        this.imageReader = imageReader
        val imageListener = ImageAvailableHandler(bufferSize)
        imageReader.setOnImageAvailableListener(imageListener, null)
        this.imageListener = imageListener
        return listOf(videoSurface.inputSurface, imageReader.surface)
    }

    /**
     * Only clears the flag; requests built later pick up the change.
     */
    override fun startPreview() {
        flashOn = false
    }

    override fun getFlashMode(): FlashMode? {
        return if (flashOn) FlashMode.ON else null
    }

    /**
     * Stops a live session before releasing the surface it records from, then closes the reader.
     */
    override fun onCameraClosed() {
        stopRecordSession()
        videoSurface.release(true)
        imageReader?.close()
    }

    /**
     * Can only turn the torch flag on; only startPreview sets it back to false, and an unsupported
     * mode leaves it as it is.
     */
    override fun setFlashMode(flashMode: FlashMode) {
        if (flashMode in getSupportedFlashModes2()) {
            flashOn = true
        }
    }

    override fun onPreviewPaused() {
        uiFeedback.onRecordingStopped()
    }

    override fun onPreviewResumed() {
        uiFeedback.onRecordingResumed()
    }

    override fun isPaused(): Boolean {
        return stopRepeatingRequest()
    }

    /**
     * Releases any previous session first. Returns false without starting when the reader or
     * listener is missing, when either builder is null, or when the handler's file name is null or
     * blank. Both builders take the torch state at this moment.
     */
    override fun isRecording(): Boolean {
        stopRecordSession()
        val imageReader = this.imageReader
        val imageListener = this.imageListener
        val videoBuilder = createRecordRequest()
        val previewBuilder = createPreviewRequest()
        val resultHandler = resultHandlerGenerator.createCallback()
        val fileName = resultHandler.getFileName()
        if (imageReader != null && imageListener != null && videoBuilder != null && previewBuilder != null && fileName != null && fileName.isNotBlank()) {
            // The same fresh id goes to the wrapper and the listener. A listener created by a
            // later extraSurfaces read has no id, so its bitmaps reach no handler until the next
            // recording.
            val requestId = UUID.randomUUID()
            resultWrapper = ResultHandlerWrapper(resultHandler, requestId)
            imageListener.setRequestId(requestId)

            // Captured once, so the GL matrix keeps the value targetRotation had when recording
            // started.
            val targetAspectRatio = targetRotation
            val configurator = object : VideoRecorder.FeedConfigurator {
                // The viewport is square: the height copies the width.
                override val viewportWidth: Int = resultHandlerGenerator.getImageCount()
                override val viewportHeight: Int = viewportWidth

                override fun applyFrame(matrix: FloatArray, bufferSize: Size2) {
                    PreviewTransformer.fillGlDeviceMatrix(bufferSize.width, bufferSize.height, targetAspectRatio, sensorOrientation, matrix)
                }
            }
            val recordSession = videoRecordManager.startRecording(fileName, configurator)
            val started = startVideoRecording(videoBuilder, previewBuilder, videoSurface.inputSurface, imageReader.surface, RecordCallback(recordSession, resultHandler, uiFeedback))
            // A session whose camera start failed is released at once but is still stored in
            // recordSession.
            if (!started) recordSession.release()
            this.recordSession = recordSession
            return started
        }
        return false
    }

    /**
     * Only releases a session that exists and is not already stopped; a stopped session stays
     * referenced.
     */
    private fun stopRecordSession() {
        val recordSession = recordSession
        if (recordSession != null && !recordSession.isStopped) {
            this.recordSession?.release()
            this.recordSession = null
        }
    }

    private fun getSensorRotation(): Int {
        return resultHandlerGenerator.getRequestCode()
    }

    /**
     * Forwards the base controller's recording events to the session. The Boolean from the
     * session's start and stop decides which uiFeedback call is made.
     */
    private class RecordCallback(private val videoRecordManager: VideoRecorder.RecordingSession,
                                 private val resultHandler: ResultHandlerGenerator.PhotoCallback,
                                 private val uiFeedback: VideoController.VideoUiFeedback) : BaseCamera2Controller.VideoRecordCallback {
        override fun onRecordingStarted() {
            if (videoRecordManager.start()) {
                uiFeedback.onRecordingError()
            } else {
                uiFeedback.onVideoSaved()
            }
        }

        /**
         * When stop returns true, the result handler is also cancelled.
         */
        override fun onRecordingStopped() {
            if (videoRecordManager.stop()) {
                uiFeedback.onRecordingPaused()
                resultHandler.onCancelled()
            } else {
                uiFeedback.onVideoSaved()
            }
        }

        /**
         * On failure the session is released before the UI is told.
         */
        override fun onRecordingFailed() {
            videoRecordManager.release()
            uiFeedback.onVideoSaved()
        }
    }

    /**
     * Inner class that reads the outer resultWrapper, targetRotation, sensorOrientation and
     * isRearFacing at each image, so it uses their values when the image arrives. It is both the
     * reader's listener and the ImageTransformer's callback.
     */
    private inner class ImageAvailableHandler(private val bufferSize: Size2) : ImageReader.OnImageAvailableListener, ImageTransformer.ImageCallback {
        private var requestId: UUID? = null

        override fun onError() {
            uiFeedback.onRecordingStarted()
        }

        /**
         * Builds a new matrix for every image from the bufferSize fixed when this listener was
         * made. The flag passed is true for a front-facing camera.
         */
        override fun onImageAvailable(reader: ImageReader) {
            val matrix = Matrix()
            val targetAspectRatio = resultHandlerGenerator.getRequestCode()
            PreviewTransformer.fillCanvasSimpleMatrix(bufferSize.width, bufferSize.height, targetAspectRatio, targetRotation,
                    sensorOrientation, !isRearFacing, matrix, true)
            val imageTransformer = ImageTransformer(targetAspectRatio, matrix, this)
            imageTransformer.transformImage(reader)
        }

        /**
         * The bitmap reaches a handler only if the wrapper's id equals this listener's id;
         * otherwise it is dropped.
         */
        override fun onSuccess(bitmap: Bitmap) {
            resultWrapper?.getResultHandler(requestId)?.onBitmapReady(bitmap)
        }

        fun setRequestId(id: UUID) {
            requestId = id
        }
    }

    /**
     * getResultHandler returns the handler only for a matching id, and null for any other id,
     * including null.
     */
    private data class ResultHandlerWrapper(private val resultHandler: ResultHandlerGenerator.PhotoCallback,
                                            private val id: UUID) {
        fun getResultHandler(id: UUID?): ResultHandlerGenerator.PhotoCallback? {
            if (this.id == id) return resultHandler
            return null
        }
    }
}
