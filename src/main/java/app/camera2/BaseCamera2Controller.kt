/*
 * Drives one Camera2 device behind a TextureView. When the texture is available it opens the
 * camera, creates one capture session with the preview surface plus the subclass's surfaces, and
 * keeps a repeating preview request running. The companion helpers turn zoom and tap-to-focus into
 * a sensor crop region and metering rectangles. Any change rebuilds the active repeating request,
 * either the preview or a running recording. Still capture and video recording first send an AF/AE
 * trigger, then watch preview results until exposure converges and focus locks before sending the
 * real capture or recording request. Finished captures and recordings restart the preview, and
 * shutdown closes session and device.
 */
package app.camera2

import android.annotation.TargetApi
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.os.Build
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import app.camera.CameraController
import app.camera.CameraController.CameraControllerListener
import app.camera.preview.FocusAreaListener
import app.camera.preview.PreviewTransformer
import app.camera.preview.Size2
import app.camera.preview.ZoomListener
import app.camera.preview.squareDimensionIfPossible
import app.ui.MainThreadChecker
import kotlin.math.floor
import net.cydalio.camera.lib.DeviceOrientationMonitor
import net.cydalio.logger.Lumber

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class BaseCamera2Controller<UI_FEEDBACK : CameraControllerListener>(
    cameraNum: Int,
    private val rearFacing: Boolean,
    private val videoController: Boolean,
    private val cameraManager: CameraManager,
    private val cameraPreview: TextureView,
    protected val windowManager: WindowManager,
    protected val uiFeedback: UI_FEEDBACK
) : CameraController {

    /**
     * Request-building helpers shared by every controller instance. The scratch rects below are
     * shared too, and only applyFocusRegions writes them, which refuses to run off the main
     * thread.
     */
    companion object CaptureRequestHelper {

        private val previewFocusRect = RectF()
        private val focusAreaRect = RectF()
        private val cropRegionRect = Rect()
        /**
         * The unit square that a normalised focus area must lie inside. It is also passed to the
         * focus listener as the reference frame.
         */
        private val fullFrameRect = RectF(0f, 0f, 1f, 1f)
        private val defaultFocusArea = RectF(0.45f, 0.45f, 0.55f, 0.55f) // 10% @ center

        /**
         * Works in active-array coordinates measured from (0,0), using only the sensor width and
         * height. Example: a 4000-wide sensor gives sensorMaxX 3999, so a right edge of 3999.6
         * becomes 3999, while 4001 is left alone and later rejected by isInsideSensor. A missing
         * active-array size yields an empty Rect, which makes both limits -1.
         */
        private fun clampToSensor(rect: RectF, cameraCharacteristics: CameraCharacteristics) {
            val sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                ?: Rect()

            // Edges that overshoot the sensor by at most one pixel are pulled back onto its last row / column
            val sensorMaxX = sensorRect.width() - 1.0f
            val sensorMaxY = sensorRect.height() - 1.0f

            if (rect.right > sensorMaxX && rect.right <= sensorMaxX + 1.0f)
                rect.right = sensorMaxX

            if (rect.bottom > sensorMaxY && rect.bottom <= sensorMaxY + 1.0f)
                rect.bottom = sensorMaxY
        }

        /**
         * Builds a one-shot request that starts autofocus and the AE precapture sequence. It then
         * puts both triggers back to IDLE on the builder, so requests built from it later do not
         * fire the triggers again on every frame. Any request that must be trigger-free has to be
         * built before this is called.
         */
        private fun buildTriggerRequest(builder: CaptureRequest.Builder): CaptureRequest {
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
            builder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START
            )
            val request = builder.build()
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
            builder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE
            )
            return request
        }

        /**
         * Sets auto control, auto exposure and auto white balance. The crop region is computed
         * first because the metering rectangles are positioned inside it.
         */
        private fun applyCommonSettings(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics,
            previewBufferSize: Size2?,
            zoomLevel: Float,
            cameraPreviewToBufferTransformationMatrix: Matrix?,
            focusAreaInPreview: RectF?
        ) {
            builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO)

            val cropRegion = setCropRegion(builder, cameraCharacteristics, zoomLevel)
            applyFocusRegions(
                builder,
                cameraCharacteristics,
                previewBufferSize,
                cameraPreviewToBufferTransformationMatrix,
                focusAreaInPreview,
                cropRegion
            )
        }

        /**
         * Adds nothing beyond applyCommonSettings and returns the same builder so calls can be
         * chained.
         */
        private fun applyPreviewSettings(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics,
            previewBufferSize: Size2?,
            zoomLevel: Float,
            cameraPreviewToBufferTransformationMatrix: Matrix?,
            focusAreaInPreview: RectF?
        ): CaptureRequest.Builder {
            applyCommonSettings(
                builder,
                cameraCharacteristics,
                previewBufferSize,
                zoomLevel,
                cameraPreviewToBufferTransformationMatrix,
                focusAreaInPreview
            )
            return builder
        }

        /**
         * Used for record-template requests. Like applyPreviewSettings, it applies only the common
         * settings and returns the given builder.
         */
        private fun applyVideoSettings(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics,
            previewBufferSize: Size2?,
            zoomLevel: Float,
            cameraPreviewToBufferTransformationMatrix: Matrix?,
            focusAreaInPreview: RectF?
        ): CaptureRequest.Builder {
            applyCommonSettings(
                builder,
                cameraCharacteristics,
                previewBufferSize,
                zoomLevel,
                cameraPreviewToBufferTransformationMatrix,
                focusAreaInPreview
            )
            return builder
        }

        /**
         * A missing or zero minimum focus distance means a fixed-focus lens. On such a lens AF
         * modes are never set, and AfStateTracker treats focus as locked at once.
         */
        private fun lensCanVaryItsFocus(cameraCharacteristics: CameraCharacteristics): Boolean {
            val minFocus = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
            return minFocus != null && minFocus > 0f
        }

        /**
         * False when the device reports no list of AF modes.
         */
        private fun supportsAfMode(cameraCharacteristics: CameraCharacteristics, mode: Int): Boolean {
            val availableAfModes =
                cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            return availableAfModes?.contains(mode) ?: false
        }

        /**
         * Accepts only a properly ordered rect lying within [0, width) x [0, height) of the active
         * array; right and bottom must be strictly below the size. With no active-array size
         * reported, every rect fails.
         */
        private fun isInsideSensor(rect: RectF, cameraCharacteristics: CameraCharacteristics): Boolean {
            val sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                ?: Rect()
            return rect.left <= rect.right && rect.top <= rect.bottom &&
                rect.left >= 0f && rect.top >= 0f &&
                rect.right < sensorRect.width() && rect.bottom < sensorRect.height()
        }

        /**
         * Logs through Lumber with a Throwable so the log carries the caller's stack trace;
         * nothing is thrown.
         */
        private fun reportError(msg: String) {
            Lumber.logger.d(Throwable(msg))
        }

        /**
         * Used on still and video builders before triggering. On fixed-focus lenses, or devices
         * that lack AUTO, the template's AF mode stays.
         */
        private fun applyDefaultAfMode(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics
        ) {
            setAfModeIfSupported(
                builder,
                cameraCharacteristics,
                CaptureRequest.CONTROL_AF_MODE_AUTO
            )
        }

        /**
         * Turns the focus area, given in preview-buffer pixel space, into one metering rectangle
         * in sensor active-array coordinates and applies it to AF, AE and AWB. When any input is
         * null or the result falls outside the sensor, all three region keys get null instead.
         */
        private fun applyFocusRegions(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics,
            previewBufferSize: Size2?,
            previewToBufferTx: Matrix?,
            focusAreaInPreview: RectF?,
            cropRegion: Rect
        ) {

                // Throws IllegalAccessException on any other thread, which also keeps the shared
                // scratch rects single-threaded.
                if (Looper.myLooper() != Looper.getMainLooper())
                {
                    throw IllegalAccessException("Focus area should only be set from the UI thread")
                }

            var regions: Array<MeteringRectangle>? = null
            if (previewBufferSize != null &&
                previewToBufferTx != null &&
                focusAreaInPreview != null
            ) {
                // Resets the shared scratch rects so nothing from a previous call carries into
                // this one.
                previewFocusRect.setEmpty()
                focusAreaRect.setEmpty()
                cropRegionRect.setEmpty()

                // Maps the focus area through the inverted preview matrix into buffer coordinates.
                previewToBufferTx.mapRect(previewFocusRect, focusAreaInPreview)
                // Buffer-to-crop ratios per axis; comparing them shows which axis of the crop
                // region limits the buffer's aspect ratio. Example: a 2000x1500 crop and a
                // 1920x1080 buffer give 0.96 and 0.72, so the first branch runs.
                val previewToCropRegionScale = previewBufferSize.width.toFloat() / cropRegion.width()
                val cropRegionXTransScale = previewBufferSize.height.toFloat() / cropRegion.height()
                val aspectRatio = previewBufferSize.aspectRatio
                if (previewToCropRegionScale >= cropRegionXTransScale) {
                    // buffer is relatively wider: keep the crop width and centre a matching height
                    val y = (cropRegion.width() / aspectRatio).toInt()
                    // yStart is measured from cropRegion.top, so the offset also holds when the
                    // crop is centred away from the sensor origin.
                    val yStart = cropRegion.top + (cropRegion.height() - y) / 2
                    // Continuing the example with an aspectRatio of 16/9 and a crop starting at
                    // (1000, 750): y = 1125 and yStart = 750 + 187 = 937, giving (1000, 937, 3000,
                    // 2062).
                    cropRegionRect.set(cropRegion.left, yStart, cropRegion.right, y + yStart)
                } else {
                    // buffer is relatively taller: keep the crop height and centre a matching width
                    val x = (cropRegion.height() * aspectRatio).toInt()
                    // Mirror case: the crop height is kept, and the width shrinks to height times
                    // aspectRatio, centred from cropRegion.left.
                    val xStart = cropRegion.left + (cropRegion.width() - x) / 2
                    cropRegionRect.set(xStart, cropRegion.top, x + xStart, cropRegion.bottom)
                }
                // One scale serves both axes because cropRegionRect now has the buffer's aspect
                // ratio. Example: 2000 / 1920 ≈ 1.042, so a buffer point at x = 960 lands at 1000
                // + 1000 = 2000, the centre of the crop.
                val toBufferScale = cropRegionRect.width().toFloat() / previewBufferSize.width
                val toBufferLeft: Float = cropRegionRect.left + previewFocusRect.left * toBufferScale
                val toBufferTop: Float = cropRegionRect.top + previewFocusRect.top * toBufferScale

                focusAreaRect.set(
                    toBufferLeft,
                    toBufferTop,
                    toBufferLeft + previewFocusRect.width() * toBufferScale,
                    toBufferTop + previewFocusRect.height() * toBufferScale
                )
                // Pulls an edge that overshoots through rounding back onto the sensor before the
                // strict bounds check.
                clampToSensor(focusAreaRect, cameraCharacteristics)

                if (isInsideSensor(focusAreaRect, cameraCharacteristics)) {
                    // Coordinates are truncated to Int, and the single region always has weight
                    // 500.
                    regions = arrayOf(
                        MeteringRectangle(
                            focusAreaRect.left.toInt(),
                            focusAreaRect.top.toInt(),
                            focusAreaRect.width().toInt(),
                            focusAreaRect.height().toInt(),
                            500
                        )
                    )
                } else {
                    // An out-of-range area is only logged, together with every input, and regions
                    // stays null.
                    Lumber.logger.d(
                        Throwable(
                            "Invalid focus area: " + focusAreaRect +
                                "; preview buffer: " + previewBufferSize +
                                "; preview to buffer tx: " + previewToBufferTx +
                                "; focus area in preview: " + focusAreaInPreview +
                                "; crop region: " + cropRegion
                        )
                    )
                }
            }
            // The same regions value, null or not, goes to all three keys, so AF, AE and AWB
            // always meter the same area.
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, regions)
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, regions)
            builder.set(CaptureRequest.CONTROL_AWB_REGIONS, regions)
        }

        /**
         * Leaves CONTROL_AF_MODE untouched unless the lens can focus and the device lists afMode.
         */
        private fun setAfModeIfSupported(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics,
            afMode: Int
        ) {
            if (lensCanVaryItsFocus(cameraCharacteristics) &&
                supportsAfMode(cameraCharacteristics, afMode)
            ) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, afMode)
            }
        }

        /**
         * Centres a crop covering 1/zoom of the active array. Example: a 4000x3000 array at zoom 2
         * gives cropWidth 2000, cropHeight 1500, offsets 1000 and 750, and Rect(1000, 750, 3000,
         * 2250). Right and bottom are the size minus the offset, so an odd leftover makes the crop
         * one pixel wider instead of shifting it.
         */
        private fun setCropRegion(
            builder: CaptureRequest.Builder,
            cameraCharacteristics: CameraCharacteristics,
            zoom: Float
        ): Rect {
            val sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                ?: Rect()
            val cropWidth = floor(sensorRect.width() / zoom).toInt()
            val cropHeight = floor(sensorRect.height() / zoom).toInt()
            val cropX = (sensorRect.width() - cropWidth) / 2
            val cropY = (sensorRect.height() - cropHeight) / 2
            val cropRegion = Rect(
                cropX,
                cropY,
                sensorRect.width() - cropX,
                sensorRect.height() - cropY
            )
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
            // Callers get a separate Rect from the one handed to the builder.
            return Rect(cropRegion)
        }
    }

    /**
     * Sends the final still capture with a listener that reports through
     * CaptureCompletionDelegate, which forwards to callback and then restarts the preview. If
     * sending fails, the error goes to errorHandler and the listener is never called.
     */
    private fun captureInternal(
        session: CameraCaptureSession,
        captureRequest: CaptureRequest,
        callback: CameraListener
    )
    {
        val completionDelegate =
            CaptureCompletionDelegate(
                callback,
                this
            )
        try {
            session.capture(captureRequest, CaptureCompletionListener(completionDelegate), null)
        } catch (e: CameraAccessException) {
            errorHandler(e)
        }
    }

    /**
     * Funnels Camera2 callbacks into two hooks. Partial and total results go to onResultUpdate,
     * with complete telling which; a sequence abort or completion goes to
     * onSequenceFinished(success). Subclasses override the hooks and still call super on the raw
     * callbacks.
     */
    private abstract class BaseCaptureCallback : CameraCaptureSession.CaptureCallback() {
        open fun onSequenceFinished(success: Boolean) {}
        open fun onResultUpdate(result: CaptureResult, complete: Boolean) {}
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            onResultUpdate(result, true)
        }

        override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
            super.onCaptureProgressed(session, request, partialResult)
            onResultUpdate(partialResult, false)
        }

        override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
            super.onCaptureSequenceAborted(session, sequenceId)
            onSequenceFinished(false)
        }

        override fun onCaptureSequenceCompleted(session: CameraCaptureSession, sequenceId: Int, frameNumber: Long) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber)
            onSequenceFinished(true)
        }
    }

    /**
     * onStop is reported only when the sequence completed and at least one capture completed. An
     * aborted sequence, or one with no completed capture, is reported through onStart.
     */
    private class CaptureCompletionListener(private val callback: CameraListener) : BaseCaptureCallback() {
        private var listenerWasNotifiedOfDone = false

        override fun onSequenceFinished(success: Boolean) {
            super.onSequenceFinished(success)
            if (success && listenerWasNotifiedOfDone) callback.onStop()
            else callback.onStart()
        }

        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            listenerWasNotifiedOfDone = true
        }
    }

    /**
     * Attached to the repeating preview request sent after the AF/AE trigger. Each preview result
     * feeds both trackers. An aborted sequence puts the plain preview request back.
     */
    private inner class StillCaptureCallback(
        private val session: CameraCaptureSession,
        private val request: CaptureRequest,
        private val callback: CameraListener
    ) : BaseCaptureCallback(), AeStateTracker.AeCallback, AfStateTracker.AfCallback {

        private val aeTracker = AeStateTracker(this)
        private val afTracker = AfStateTracker(characteristics, this)

        /**
         * Each tracker fires its callback once, so the capture is sent exactly once, by whichever
         * tracker becomes ready last. AE is updated before AF, so when both become ready on the
         * same result, the AF callback sends it.
         */
        private fun tryCompleteCapture() {
            if (aeTracker.isAeConverged && afTracker.isAfLocked) {
                captureInternal(session, request, callback)
            }
        }

        override fun onAfLocked() = tryCompleteCapture()
        override fun onAeConverged() = tryCompleteCapture()
        override fun onResultUpdate(result: CaptureResult, complete: Boolean) {
            super.onResultUpdate(result, complete)
            aeTracker.updateAeState(result)
            afTracker.updateAfState(result)
        }

        override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
            super.onCaptureSequenceAborted(session, sequenceId)
            startPreviewSessionInternal()
        }
    }

    /**
     * Returns null when no camera is open or the request cannot be created, reporting
     * CameraAccessException through errorHandler. The builder carries the current zoom crop, focus
     * regions and auto modes, but no target; captureStillImage adds its own.
     */
    protected fun createStillCaptureRequestBuilder(): CaptureRequest.Builder? {
        try {
            cameraDevice?.run {
                createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.run {
                    return applyPreviewSettings(this,
                        characteristics,
                        previewBufferSize,
                        currentZoom,
                        getPreviewMatrix(),
                        focusArea)
                }
            }
        } catch (e: CameraAccessException) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Record-template counterpart of createStillCaptureRequestBuilder, with the same null and
     * error handling.
     */
    protected fun createRecordRequestBuilder(): CaptureRequest.Builder? {
        try {
            cameraDevice?.run {
                createCaptureRequest(CameraDevice.TEMPLATE_RECORD)?.run {
                    return applyVideoSettings(this,
                        characteristics,
                        previewBufferSize,
                        currentZoom,
                        getPreviewMatrix(),
                        focusArea)
                }
            }
        } catch (e: CameraAccessException) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Falls back to 1 until configureTransform has recorded a buffer size.
     */
    protected val previewAspectRatio: Float get() = previewBufferSize?.aspectRatio ?: 1f
    protected abstract fun onPreviewPaused()
    protected abstract fun onPreviewResumed()
    protected abstract fun onCameraClosed()
    /**
     * Added to the capture session after the preview surface; read once each time a session is
     * created.
     */
    protected abstract val extraSurfaces: List<Surface>
    /**
     * Read lazily from characteristics; 0 when the device does not report it.
     */
    protected val sensorOrientation: Int by lazy {
        characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    }

    private val cameraId: String = cameraNum.toString()
    private val previewTransform = Matrix()
    private val previewMatrix = Matrix()
    private val inverseTransform = Matrix()
    /**
     * Reports access failures as warnings on the UI thread, posting through the TextureView when
     * called from elsewhere. The trailing Unit gives both branches a Unit result.
     */
    private val errorHandler = { e: CameraAccessException ->
        if(MainThreadChecker.isMainThread()) uiFeedback.onWarning(null, e)
        else cameraPreview.post { uiFeedback.onWarning(null, e) }
        Unit
    }

    /**
     * Becomes true once a focus area is applied; while it is false, resumePreview installs the
     * default area.
     */
    private var focusAreaSet = false
    /**
     * Focus rect in the square preview-buffer space scaled by bufferDimension; null until
     * setFocusArea applies one.
     */
    private var focusArea: RectF? = null
    private var focusListener: FocusAreaListener? = null
    /**
     * Whether invertDeviceMatrix succeeded. While false, getPreviewMatrix returns null and
     * applyFocusRegions sets no metering regions.
     */
    private var transformValid = false
    /**
     * Set by shutdown so that a device which finishes opening afterwards is closed at once.
     */
    private var released = false
    private var cameraDevice: CameraDevice? = null
    private var previewSession: PreviewSessionManager? = null
    /**
     * True after startVideoRecording and false after captureStillImage; stopRepeatingRequest acts
     * only while it is true.
     */
    private var recordingVideo = false
    /**
     * Non-null while a recording repeating request runs; refreshRepeatingRequest then restarts
     * recording instead of the preview.
     */
    private var videoRecorder: VideoRecordingSession? = null
    /**
     * Square viewport side set by configureTransform. It is 0 before that, so setFocusArea would
     * scale any area to a zero-size rect at the origin.
     */
    private var bufferDimension = 0
    private var previewBufferSize: Size2? = null
    private var zoomListener: ZoomListener? = null

    /**
     * Read once from the camera manager in the constructor. The fields below derive from it, so
     * this initialiser must stay above them.
     */
    protected var characteristics: CameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
        private set
    private val flashAvailable: Boolean = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
    private val minZoom: Float = 1f
    /**
     * Defaults to 1 when not reported, which leaves zoom unsupported.
     */
    private val maxZoom: Float = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
    private var currentZoom: Float = minZoom
    /**
     * Tap-to-focus needs at least one AF metering region. This flag also gates isReady,
     * setFocusArea and setCaptureListener.
     */
    private val focusSupported = (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0) > 0
    /**
     * Fixed at construction and fed into the preview transform. The Surface rotation values map to
     * degrees with 90 and 270 swapped.
     */
    private val displayRotation = when (windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 270
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 90
        else -> 0
    }

    /**
     * Starts at displayRotation, then follows the device orientation reported by
     * orientationMonitor, which init enables and shutdown disables.
     */
    protected var targetRotation: Int = displayRotation
        private set
    private val orientationMonitor: DeviceOrientationMonitor =
        DeviceOrientationMonitor(cameraPreview.context, object : DeviceOrientationMonitor.OrientationCallback {
            override fun onOrientationSelected(orientation: DeviceOrientationMonitor.Orientation) {
                targetRotation = when (orientation) {
                    DeviceOrientationMonitor.Orientation.ORIENTATION_0 -> 0
                    DeviceOrientationMonitor.Orientation.ORIENTATION_90 -> 90
                    DeviceOrientationMonitor.Orientation.ORIENTATION_180 -> 180
                    DeviceOrientationMonitor.Orientation.ORIENTATION_270 -> 270
                }
            }
        })

    val isRearFacing: Boolean get() = rearFacing
    override fun getZoomLevel(): Float = currentZoom
    override fun getMinZoomLevel(): Float = minZoom
    override fun getMaxZoomLevel(): Float = maxZoom
    override fun isReady(): Boolean = focusSupported
    protected val isFlashAvailable: Boolean get() = flashAvailable

    /**
     * Latches once. An AE state that is missing, converged, locked or flash-required counts as
     * converged; the callback then fires once and later results are ignored.
     */
    private class AeStateTracker(private val callback: AeCallback) {
        interface AeCallback { fun onAeConverged() }

        var isAeConverged = false
            private set

        fun updateAeState(result: CaptureResult) {
            if (!isAeConverged) {
                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                isAeConverged = aeState == null ||
                    aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                    aeState == CaptureResult.CONTROL_AE_STATE_LOCKED ||
                    aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                if(isAeConverged) {
                    callback.onAeConverged()
                }
            }
        }
    }

    /**
     * Latches once, like AeStateTracker. On a fixed-focus lens the first result locks it.
     * Otherwise only a focused-locked or not-focused-locked AF state does, and a result without an
     * AF state keeps it waiting.
     */
    private class AfStateTracker(cameraCharacteristics: CameraCharacteristics, private val callback: AfCallback) {
        interface AfCallback { fun onAfLocked() }

        private val afEnabled = lensCanVaryItsFocus(cameraCharacteristics)
        var isAfLocked = false
            private set

        fun updateAfState(result: CaptureResult) {
            if (!isAfLocked) {
                isAfLocked = !afEnabled ||
                    result[CaptureResult.CONTROL_AF_STATE]?.let {
                        afState ->
                        (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)
                        // Accept not-focused
                        || (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)
                    } ?: false
                if(isAfLocked) {
                    callback.onAfLocked()
                }
            }
        }
    }

    /**
     * Watches preview results after the AF/AE trigger, like StillCaptureCallback. Once both
     * trackers are ready, it switches the session to the recording request and sends a single
     * descriptor-image capture.
     */
    private inner class VideoCaptureCallback(
        private val session: CameraCaptureSession,
        private val videoBuilder: CaptureRequest.Builder,
        private val descriptorRequest:
        CaptureRequest,
        private val videoRecordCallback: VideoRecordCallback
    ) : BaseCaptureCallback(), AeStateTracker.AeCallback, AfStateTracker.AfCallback {
        private var captureDone = false
        private val aeTracker = AeStateTracker(this)
        private val afTracker = AfStateTracker(characteristics, this)

        /**
         * The recording repeating request replaces the preview one, and captureDone marks that the
         * end of this callback's sequence comes from that switch. If sending fails, captureDone
         * stays false and the sequence end restores the preview.
         */
        private fun tryCaptureVideo() {
            if (aeTracker.isAeConverged && afTracker.isAfLocked) {
                try {
                    startVideoSession()
                    session.capture(
                        descriptorRequest,
                        null,
                        null
                    )
                    captureDone = true
                } catch (e: CameraAccessException) {
                    errorHandler(e)
                }
            }
        }

        /**
         * Wraps the caller's callback so that stopping or failing also clears videoRecorder and
         * restores the preview request.
         */
        private fun startVideoSession() {
            val recordingSession = VideoRecordingSession(
                session,
                videoBuilder,
                object : VideoRecordCallback {
                    override fun onRecordingStarted() = videoRecordCallback.onRecordingStarted()

                    override fun onRecordingStopped() {
                        videoRecordCallback.onRecordingStopped()
                        videoRecorder = null
                        startPreviewSessionInternal()
                    }

                    override fun onRecordingFailed() {
                        videoRecordCallback.onRecordingFailed()
                        videoRecorder = null
                        startPreviewSessionInternal()
                    }
                }
            )
            recordingSession.startRecording()
            // Stored only after setRepeatingRequest has returned, so a throw leaves videoRecorder
            // unset.
            videoRecorder = recordingSession
        }

        override fun onAfLocked() = tryCaptureVideo()
        override fun onAeConverged() = tryCaptureVideo()

        /**
         * Restores the preview only when the recording was not started from here, because the
         * trackers were never ready or sending failed.
         */
        override fun onSequenceFinished(success: Boolean) {
            super.onSequenceFinished(success)
            if (!captureDone) startPreviewSessionInternal()
        }

        override fun onResultUpdate(result: CaptureResult, complete: Boolean) {
            super.onResultUpdate(result, complete)
            aeTracker.updateAeState(result)
            afTracker.updateAfState(result)
        }
    }

    interface VideoRecordCallback {
        fun onRecordingStarted()
        fun onRecordingStopped()
        fun onRecordingFailed()
    }

    /**
     * Owns the recording repeating request built from builder, which startVideoRecording has aimed
     * at both the preview and video surfaces.
     */
    private inner class VideoRecordingSession(private val session: CameraCaptureSession,
                                              private val builder: CaptureRequest.Builder,
                                              private val callback: VideoRecordCallback) {

        private var recorder: VideoRecordingCaptureCallback? = null

        /**
         * Re-applies the crop for currentZoom to the builder before building, and starts with a
         * callback that has not yet reported a start.
         */
        fun startRecording() {
            setCropRegion(builder, characteristics, currentZoom)
            recorder = VideoRecordingCaptureCallback.create(callback)
            session.setRepeatingRequest(builder.build(), recorder, null)
        }

        /**
         * Used for zoom or focus changes during recording. The old callback is disarmed first so
         * the end of its sequence, caused by the replacing request, reports neither stop nor
         * failure. The new callback inherits isRecordingStarted so onRecordingStarted is not
         * repeated. Does nothing before startRecording.
         */
        fun restartRecording() {
            val oldRecorder = recorder
            oldRecorder?.run {
                disarm()
                val cropRegion = setCropRegion(builder, characteristics, currentZoom)
                applyFocusRegions(builder, characteristics, previewBufferSize, getPreviewMatrix(), focusArea, cropRegion)
                recorder = VideoRecordingCaptureCallback.createWithState(isRecordingStarted, this@VideoRecordingSession.callback)
                session.setRepeatingRequest(builder.build(), recorder, null)
            }
        }
    }

    /**
     * Per-request recording callback. It reports a start on the first captured frame. At sequence
     * end it reports a stop when the sequence succeeded with a completed capture, and a failure
     * otherwise. disarm silences both.
     */
    private class VideoRecordingCaptureCallback
    private constructor(
        recordingStarted_: Boolean,
        private val callback: VideoRecordCallback
    ) : BaseCaptureCallback() {
        var isRecordingStarted: Boolean = recordingStarted_
            private set

        private var captureCompleted: Boolean = false
        private var active: Boolean = true

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            super.onCaptureCompleted(session, request, result)
            captureCompleted = true
        }

        override fun onCaptureStarted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            timestamp: Long,
            frameNumber: Long
        ) {
            super.onCaptureStarted(session, request, timestamp, frameNumber)
            if (!isRecordingStarted && active) {
                callback.onRecordingStarted()
                isRecordingStarted = true
            }
        }

        override fun onSequenceFinished(success: Boolean) {
            super.onSequenceFinished(success)
            if (active) {
                if (success && captureCompleted) callback.onRecordingStopped()
                else callback.onRecordingFailed()
            }
        }

        fun disarm() {
            active = false
        }

        // create begins a fresh recording; createWithState carries the started flag across a
        // restart.
        companion object {
            fun create(callback: VideoRecordCallback) =
                VideoRecordingCaptureCallback(false, callback)

            fun createWithState(
                startState: Boolean,
                callback: VideoRecordCallback
            ) = VideoRecordingCaptureCallback(startState, callback)
        }
    }

    /**
     * Needs an active preview; otherwise it returns false and sends nothing. The still request is
     * built with only target. The target is then swapped for the preview surface to build the
     * repeating request, and only after that is the trigger request built, so the two earlier
     * requests carry no trigger. Returns true even when sending failed into errorHandler.
     */
    protected fun captureStillImage(captureRequestBuilder: CaptureRequest.Builder, target: Surface,
                                    stillImageCaptureCallback: CameraListener): Boolean {
        val previewSession = previewSession
        if (previewSession != null && previewSession.isPreviewActive)
        {
            applyDefaultAfMode(captureRequestBuilder, characteristics)
            captureRequestBuilder.addTarget(target)
            val captureRequest = captureRequestBuilder.build()
            captureRequestBuilder.removeTarget(target)
            captureRequestBuilder.addTarget(previewSession.previewSurface)
            val previewRequest = captureRequestBuilder.build()
            val afTriggerRequest = buildTriggerRequest(captureRequestBuilder)
            try {
                val captureCallback = StillCaptureCallback(
                    previewSession.session,
                    captureRequest,
                    stillImageCaptureCallback
                )
                previewSession.session.capture(afTriggerRequest, null, null)
                previewSession.session.setRepeatingRequest(previewRequest, captureCallback, null)
            } catch (e: CameraAccessException) {
                errorHandler(e)
            }
            recordingVideo = false
            return true
        }
        return false
    }

    /**
     * Does nothing when the view has no square dimension. Otherwise it sets the TextureView
     * transform and its inverse, mirrored for front cameras and used to map focus areas into
     * buffer space, then records the buffer size and viewport side.
     */
    private fun configureTransform(bufferWidth: Int, bufferHeight: Int) {

        val vpSize = cameraPreview.squareDimensionIfPossible() ?: return

        PreviewTransformer.fillCanvasDeviceMatrix(bufferWidth,
                                                  bufferHeight,
                                                  vpSize,
                                                  displayRotation,
                                                  sensorOrientation,
                                                  previewTransform,
                                                  true)
        cameraPreview.setTransform(previewTransform)

        transformValid = PreviewTransformer.invertDeviceMatrix(bufferWidth,
                                                               bufferHeight,
                                                               vpSize,
                                                               displayRotation,
                                                               sensorOrientation,
                                                               !rearFacing,
                                                               previewMatrix,
                                                               true,
                                                               inverseTransform)

        previewBufferSize = Size2(bufferWidth, bufferHeight)

        bufferDimension = vpSize
    }

    private fun pausePreview() = onPreviewPaused()

    /**
     * setFocusArea refreshes the repeating request, so applying the default area here also
     * restarts the preview request before subclasses hear of the resume.
     */
    private fun resumePreview() {
        if (focusSupported && !focusAreaSet) {
            setFocusArea(defaultFocusArea)
        }
        onPreviewResumed()
    }

    /**
     * Tracks one configured session. started is set as soon as startPreview sends requests.
     * previewActive follows the first captured frame and the end of the sequence, and only a
     * change in it calls resumePreview or pausePreview.
     */
    private inner class PreviewSessionManager(val session: CameraCaptureSession, val previewSurface: Surface) {
        private var captureCallback: CaptureStartCallback? = null
        private var started = false
        private var previewActive = false
        private val onStartAction = {
            started = true
            setPreviewActive(true)
        }

        private val onStopAction = {
            started = false
            setPreviewActive(false)
        }

        /**
         * Uses the record template with video settings for video controllers and the preview
         * template otherwise; in both cases the preview surface is the only target.
         */
        private fun createPreviewRequest(device: CameraDevice): CaptureRequest.Builder {
            return if (videoController) {
                applyVideoSettings(
                    device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD),
                    characteristics,
                    previewBufferSize,
                    currentZoom,
                    getPreviewMatrix(),
                    focusArea
                )
            } else {
                applyPreviewSettings(
                    device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW),
                    characteristics,
                    previewBufferSize,
                    currentZoom,
                    getPreviewMatrix(),
                    focusArea
                )
            }.apply { addTarget(previewSurface) }
        }

        private fun setPreviewActive(value: Boolean) {
            if (previewActive != value) {
                previewActive = value
                if (value) resumePreview()
                else pausePreview()
            }
        }

        val isStarted: Boolean get() = started
        val isPreviewActive: Boolean get() = previewActive

        /**
         * Each call replaces the repeating request. The previous CaptureStartCallback is
         * deactivated first so the end of its sequence does not mark the preview inactive. The
         * repeating request is built before AF_TRIGGER_CANCEL is set, so the cancel goes out once,
         * as a separate request ahead of it, clearing any AF lock left by an earlier trigger.
         */
        fun startPreview() {
            val currentCameraDevice = cameraDevice
            if (currentCameraDevice == null) {
                reportError("Attempting to start preview with null device")
                return
            }
            try {
                captureCallback?.deactivate()
                val newCaptureCallback =
                    CaptureStartCallback(
                        onStartAction,
                        onStopAction
                    )
                captureCallback = newCaptureCallback
                started = true
                val previewRequestBuilder = createPreviewRequest(currentCameraDevice)
                setAfModeIfSupported(previewRequestBuilder,
                    characteristics,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                )
                val previewRequest = previewRequestBuilder.build()
                previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL
                )
                val focusRequest = previewRequestBuilder.build()
                session.capture(focusRequest, null, null)
                session.setRepeatingRequest(previewRequest, newCaptureCallback, null)
            } catch (e: CameraAccessException) {
                errorHandler(e)
            }
        }
    }

    private inner class PreviewStateCallback(private val previewSurface: Surface) : CameraCaptureSession.StateCallback() {
        override fun onConfigureFailed(session: CameraCaptureSession) {
            // Reported as an error rather than a warning, and no preview manager is created.
            uiFeedback.onError("Camera session couldn't be configured!", null)
        }

        override fun onConfigured(session: CameraCaptureSession) {
            // previewSession is assigned only after startPreview returns.
            val preview = PreviewSessionManager(session, previewSurface)
            preview.startPreview()
            previewSession = preview
        }
    }

    /**
     * Fires onCaptureStartedCallback on the first frame only and onSequenceEndedCallback when the
     * sequence ends, both only while not deactivated.
     */
    private class CaptureStartCallback(private val onCaptureStartedCallback: () -> Unit,
                                   private val onSequenceEndedCallback: () -> Unit)
        : BaseCaptureCallback()
    {
        private var started = false
        private var active = true

        override fun onSequenceFinished(success: Boolean) {
            super.onSequenceFinished(success)
            if (active) onSequenceEndedCallback()
        }

        fun deactivate() {
            active = false
        }

        override fun onCaptureStarted(session: CameraCaptureSession,
                                      request: CaptureRequest,
                                      timestamp: Long,
                                      frameNumber: Long)
        {
            super.onCaptureStarted(session, request, timestamp, frameNumber)
            if (!started && active) {
                onCaptureStartedCallback()
                started = true
            }
        }
    }


    /**
     * Follows the same gating and order as captureStillImage. The descriptor request gets its own
     * target; the video builder first targets only the preview surface for the repeating request,
     * and then the trigger request is built. Only after that are the video target and
     * continuous-video AF added, so the builder handed to VideoCaptureCallback targets both
     * surfaces. Returns true whenever the preview was active.
     */
    protected fun startVideoRecording(captureRequestBuilderForVideo: CaptureRequest.Builder,
                                      captureRequestBuilderForVideoDescriptorImage: CaptureRequest.Builder,
                                      videoTarget: Surface,
                                      videoDescriptorImageTarget: Surface,
                                      videoRecordCallback: VideoRecordCallback): Boolean
    {
        val previewSession = previewSession
        if (previewSession != null && previewSession.isPreviewActive)
        {
            applyDefaultAfMode(captureRequestBuilderForVideo, characteristics)
            applyDefaultAfMode(captureRequestBuilderForVideoDescriptorImage, characteristics)
            captureRequestBuilderForVideoDescriptorImage.addTarget(videoDescriptorImageTarget)
            val descriptorRequest = captureRequestBuilderForVideoDescriptorImage.build()
            captureRequestBuilderForVideo.addTarget(previewSession.previewSurface)
            val previewRequest = captureRequestBuilderForVideo.build()
            val afTriggerRequest = buildTriggerRequest(captureRequestBuilderForVideo)
            try {
                captureRequestBuilderForVideo.addTarget(videoTarget)
                setAfModeIfSupported(
                    captureRequestBuilderForVideo,
                    characteristics,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                )
                val captureCallback: BaseCaptureCallback = VideoCaptureCallback(previewSession.session,
                                               captureRequestBuilderForVideo,
                                               descriptorRequest,
                                               videoRecordCallback)
                previewSession.session.capture(afTriggerRequest, null, null)
                previewSession.session.setRepeatingRequest(previewRequest, captureCallback, null)
            } catch (e: CameraAccessException) {
                errorHandler(e)
            }
            recordingVideo = true
            return true
        }
        return false
    }

    /**
     * Area is normalised 0..1. An empty area or one outside the unit square falls back to the
     * default area, which is scaled in the same way.
     */
    override fun setFocusArea(area: RectF) {
        if (focusSupported) {
            // Example: an area of (0.45, 0.45, 0.55, 0.55) with bufferDimension 1080 becomes (486,
            // 486, 594, 594).
            val normalisedArea = if (!area.isEmpty && fullFrameRect.contains(area)) area else defaultFocusArea
            val focusRectScaled = RectF(
                normalisedArea.left * bufferDimension,
                normalisedArea.top * bufferDimension,
                normalisedArea.right * bufferDimension,
                normalisedArea.bottom * bufferDimension
            )

            // Only a changed rect refreshes requests and notifies the listener. The listener
            // receives the caller's area as given, even when the default replaced it.
            if (focusArea != focusRectScaled) {
                focusArea = focusRectScaled
                refreshRepeatingRequest()
                focusAreaSet = true
                focusListener?.onFocusAreaChanged(area, fullFrameRect)
            }
        }
    }

    /**
     * A running recording takes priority. Otherwise the preview is rebuilt only if it was started,
     * so no request goes out before a session exists.
     */
    private fun refreshRepeatingRequest() {
        val recorder = videoRecorder
        if (recorder != null) {
            recorder.restartRecording()
            return
        }
        val sess = previewSession
        if (sess != null && sess.isStarted) {
            startPreviewSessionInternal()
        }
    }

    /**
     * The listener is ignored when zoom is unsupported, so it never fires.
     */
    override fun setPreviewFrameListener(listener: ZoomListener?) {
        if (zoomSupported) {
            this.zoomListener = listener
        }
    }

    override fun setCaptureListener(listener: FocusAreaListener) {
        if (focusSupported) this.focusListener = listener
    }

    private fun getPreviewMatrix(): Matrix? = if (transformValid) previewMatrix else null

    /**
     * Internal so that CaptureCompletionDelegate can return to preview after a still capture.
     */
    internal fun startPreviewSessionInternal() {
        val sess = previewSession
        if (sess != null) {
            sess.startPreview()
        } else {
            reportError("Attempting to start preview when session manager is null")
        }
    }

    /**
     * The equality test compares the raw value before clamping. Example: with maxZoom 4, a request
     * of 6 becomes 4 and one of 0.5 becomes minZoom 1. The new crop goes out through
     * refreshRepeatingRequest before the listener is told.
     */
    override fun setZoomLevel(zoomLevel: Float) {
        if (zoomSupported) {
            if (currentZoom == zoomLevel) {
                return
            }
            var zoom = zoomLevel
            zoom = if (zoom <= minZoom) {
                minZoom
            } else if (zoom >= maxZoom) {
                maxZoom
            } else {
                zoom
            }
            currentZoom = zoom
            refreshRepeatingRequest()
            zoomListener?.onZoomChanged(currentZoom, minZoom, maxZoom)
        }
    }

    /**
     * Requires maxZoom above 1.25; for example, a reported maximum of 1.2 leaves zoom disabled. It
     * precedes the init block, so it is initialised before init runs.
     */
    private val zoomSupported = (maxZoom > 1f) && (Math.abs(maxZoom - 1f) > .25)

    /**
     * Acts only when a session exists, its preview is not started and recording was the last
     * request. Returns true only if stopRepeating succeeded.
     */
    protected fun stopRepeatingRequest(): Boolean {
        val sess = previewSession
        if (sess != null && !sess.isStarted && recordingVideo) {
            return try {
                sess.session.stopRepeating()
                true
            } catch (e: CameraAccessException) {
                errorHandler(e)
                false
            }
        }
        return false
    }

    /**
     * released is set first so that an onOpened arriving later closes the device. The session is
     * closed before the device.
     */
    override fun shutdown() {
        released = true
        previewSession?.session?.close()
        previewSession = null
        cameraDevice?.close()
        cameraDevice = null
        orientationMonitor.disable()
        onCameraClosed()
    }

    private fun openCamera() {
        try {
            // With a null handler, the device callbacks run on the calling thread's looper.
            cameraManager.openCamera(cameraId, CameraDeviceStateCallback(), null)
        } catch (e: CameraAccessException) {
            errorHandler(e)
        }
    }

    /**
     * A disconnect or an error just closes the device. A device that opens after shutdown is
     * closed; otherwise the session is created right away.
     */
    private inner class CameraDeviceStateCallback : CameraDevice.StateCallback() {
        private fun closeDevice(camera: CameraDevice) {
            camera.close()
            cameraDevice = null
        }

        /**
         * Picks a preview size for the square viewport, sizes the texture buffer to it and
         * configures the transform. Without a viewport dimension, the texture keeps its current
         * buffer size and the transform is not updated.
         */
        private fun getPreviewSurface(): Surface {
            val surfaceTexture = cameraPreview.surfaceTexture
            val vpSize = cameraPreview.squareDimensionIfPossible()
            if (vpSize != null) {
                val previewSize = CameraSizeSelector.chooseScreenSize(vpSize,
                                                                               characteristics,
                                                                               windowManager)
                surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
                configureTransform(previewSize.width, previewSize.height)
            }
            return Surface(surfaceTexture)
        }

        private fun createCaptureSession() {
            val currentCameraDevice = cameraDevice
            if (currentCameraDevice == null) {
                reportError("Attempting to start new camera capture session with null device")
                return
            }
            val previewSurface = getPreviewSurface()
            val additionalSurfaces = extraSurfaces
            // The preview surface goes first; PreviewStateCallback keeps it as the preview target.
            val surfaces = ArrayList<Surface>(1 + additionalSurfaces.size).apply {
                add(previewSurface)
                addAll(additionalSurfaces)
            }
            try {
                currentCameraDevice.createCaptureSession(surfaces, PreviewStateCallback(previewSurface), null)
            } catch (e: CameraAccessException) { errorHandler(e) }
        }

        override fun onDisconnected(camera: CameraDevice) = closeDevice(camera)
        override fun onError(camera: CameraDevice, error: Int) = closeDevice(camera)
        override fun onOpened(camera: CameraDevice) {
            if (released) {
                closeDevice(camera)
            } else {
                cameraDevice = camera
                createCaptureSession()
            }
        }
    }

    private inner class SurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            openCamera()
        }

        /**
         * Returning true lets the TextureView release the SurfaceTexture after the camera has been
         * shut down.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            shutdown()
            return true
        }

        /**
         * Reuses the current buffer size and only recomputes the transforms; nothing happens
         * before a buffer size exists.
         */
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            previewBufferSize?.let { configureTransform(it.width, it.height) }
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * Runs after every property initialiser above. If the texture is already available the camera
     * opens now; otherwise onSurfaceTextureAvailable opens it.
     */
    init {
        cameraPreview.surfaceTextureListener = SurfaceListener()
        orientationMonitor.enable()
        if (cameraPreview.isAvailable) {
            openCamera()
        }
    }
}
