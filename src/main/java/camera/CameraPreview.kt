/*
 * Drives one android.hardware.Camera as the preview source for a subclass that owns the
 * SurfaceTexture and view. openCameraAsync opens the device off the main thread. Back on the main
 * thread it stores the camera, reads flash and focus support, and starts the preview. Starting the
 * preview picks a preview size, lets the subclass resize its buffer, computes the view-to-buffer
 * matrix, and writes preview size, zoom and focus area into the camera parameters before the
 * texture is attached. Most camera calls are wrapped so that a RuntimeException reaches
 * uiFeedback.onError on the main thread. shutdown releases the camera and stops the orientation
 * monitor.
 */
package camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager
import app.camera.CameraController
import app.camera.preview.FocusAreaListener
import app.camera.preview.PreviewTransformer
import app.camera.preview.Size2
import app.camera.preview.ZoomListener
import app.ui.MainThreadChecker
import net.cydalio.camera.CameraMode
import net.cydalio.camera.FlashMode
import net.cydalio.camera.lib.DeviceOrientationMonitor
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Suppresses warnings for the deprecated android.hardware.Camera API used throughout. Subclasses
 * supply the texture, the preview dimension, buffer configuration, the start, stop and shutdown
 * hooks, and UI-thread posting.
 */
@Suppress("deprecation")
abstract class CameraPreview<UI_FEEDBACK : CameraController.CameraControllerListener>(
        context: Context,
        private val cameraId: Int,
        private val isRearFacing: Boolean,
        windowManager: WindowManager,
        private val uiFeedback: UI_FEEDBACK)
    : CameraController {

    /**
     * Set by shutdown so that a camera whose asynchronous open finishes later is released instead
     * of stored.
     */
    private var shutdownRequested = false

    /* Common */
    private var camera: Camera? = null

    /* Common: Preview */
    private var transformReady = false
    /**
     * Buffer size last configured by updateBufferSize. While it is null, applyFocusArea does
     * nothing.
     */
    private var bufferSize: Size2? = null
    /**
     * Despite its name, this holds the preview dimension passed to updateBufferSize.
     * applyFocusArea scales normalized focus coordinates by it.
     */
    private var cameraOrientation: Int = 0
    /**
     * Changed only through setPreviewing, so the start and stop callbacks fire once per real
     * transition.
     */
    private var previewing = false

    /* Common: Zoom */
    private var zoomListener: ZoomListener? = null

    /**
     * The minimum is never changed, so zoom levels are clamped to 0..maxZoom. maxZoom stays 0
     * until startPreview2 reads it from the camera parameters.
     */
    private var minZoom = 0f
    private var maxZoom = minZoom
    private var zoomLevel = maxZoom

    /* Common: Focus */
    private var focusAreaSet = false
    /**
     * Normalized (0..1) focus rectangle, reapplied by startPreview2 on each preview start. It is
     * cleared when focus is unsupported.
     */
    private var focusArea: RectF? = null
    /**
     * Area in camera coordinates that applyZoomAndFocus writes. It is null when nothing is set or
     * the last computed area fell outside -1000..1000.
     */
    private var focusAreaCamera: Camera.Area? = null
    private var focusListener: FocusAreaListener? = null
    /**
     * Set by updateFocusSupport. It gates applyFocusArea, default focus on preview start, and
     * isReady.
     */
    private var focusSupported = false

    /**
     * Converts the display's Surface rotation constant to degrees, with 90 and 270 swapped. An
     * unexpected value falls back to 0. It is read once at construction, so later display
     * rotations are not reflected.
     */
    private val displayRotation = when (windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 270
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 90
        Surface.ROTATION_0 -> 0
        else -> 0
    }

    /**
     * Sensor mounting angle, queried once on first read and cached. If the query throws, the error
     * is reported and 0 is used.
     */
    private val sensorOrientationLazy = lazy {
        try {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, cameraInfo)
            cameraInfo.orientation
        } catch (e: RuntimeException) {
            errorHandler(e)
            0
        }
    }

    /**
     * Starts at the display rotation and is then overwritten by each orientation the monitor
     * selects. Subclasses read it through getOrientation.
     */
    private var orientation = displayRotation

    // Monitors device rotation (from landscape to inverted landscape for example).
    private val orientationMonitor = DeviceOrientationMonitor(
            context,
            object : DeviceOrientationMonitor.OrientationCallback {
                // Converts the monitor's enum to degrees, one to one.
                override fun onOrientationSelected(orientation: DeviceOrientationMonitor.Orientation) {
                    val rotation = when (orientation) {
                        DeviceOrientationMonitor.Orientation.ORIENTATION_0 -> 0
                        DeviceOrientationMonitor.Orientation.ORIENTATION_90 -> 90
                        DeviceOrientationMonitor.Orientation.ORIENTATION_180 -> 180
                        DeviceOrientationMonitor.Orientation.ORIENTATION_270 -> 270
                    }
                    this@CameraPreview.orientation = rotation
                }
            })

    /**
     * The monitor starts listening as soon as the object is built. shutdown is the only place it
     * is disabled.
     */
    init {
        orientationMonitor.enable()
    }

    /* To be implemented by subclasses */
    protected abstract fun getPreviewDimension(): Int?

    protected abstract fun getSurfaceTexture(): SurfaceTexture?

    /**
     * Called with the new buffer size before the preview transformation is recomputed.
     */
    protected abstract fun configureBuffer(bufferWidth: Int, bufferHeight: Int)

    /**
     * Hook called through setPreviewing(false), from stopPreview or after takePicture.
     */
    protected abstract fun onStopPreview()

    /**
     * Hook called after the camera has started previewing and any default focus area has been set.
     */
    protected abstract fun onStartPreview()

    protected abstract fun onShutdown()

    protected abstract fun runOnUiThread(runnable: Runnable)

    protected abstract fun onFlashModesChanged(flashModes: List<String>)

    protected fun getOrientation(): Int = orientation

    protected fun getDisplayRotation(): Int = displayRotation

    protected fun getSensorOrientation(): Int = sensorOrientationLazy.value

    /**
     * Returns an empty list when no camera is open, when the parameters report none, or when
     * reading them throws.
     */
    protected fun getSupportedPictureSizes(): List<Camera.Size> {
        return try {
            camera?.parameters?.supportedPictureSizes.orEmpty()
        } catch (e: RuntimeException) {
            errorHandler(e)
            emptyList()
        }
    }

    /**
     * Stores the listener that applyZoomLevel notifies after each zoom change it accepts.
     */
    override fun setPreviewFrameListener(listener: ZoomListener?) {
        this.zoomListener = listener
    }

    override fun getZoomLevel(): Float = zoomLevel

    override fun getMinZoomLevel(): Float = minZoom

    override fun getMaxZoomLevel(): Float = maxZoom

    /**
     * Readiness here means focus support. It stays false until updateFocusSupport finds a camera
     * with focus areas and both continuous focus modes.
     */
    override fun isReady(): Boolean = focusSupported

    override fun setCaptureListener(listener: FocusAreaListener) {
        this.focusListener = listener
    }

    protected fun getUiFeedback(): UI_FEEDBACK = uiFeedback

    /**
     * For rear-facing cameras returns `true`; for front-facing - `false`.
     */
    fun isRearFacing(): Boolean = isRearFacing

    /**
     * Does nothing until the subclass can provide both a texture and a preview dimension.
     * Otherwise the subclass resizes its buffer first, then viewMatrix is recomputed.
     * transformReady records whether that succeeded, and applyFocusArea requires it.
     */
    private fun updateBufferSize(bufferWidth: Int, bufferHeight: Int) {
        val surfaceTexture = getSurfaceTexture()
        val previewDimension = getPreviewDimension()
        if (surfaceTexture != null && previewDimension != null) {
            configureBuffer(bufferWidth, bufferHeight)
            transformReady = PreviewTransformer.instance.invertPreviewMatrix(
                    bufferWidth = bufferWidth,
                    bufferHeight = bufferHeight,
                    previewDimension = previewDimension,
                    displayRotation = displayRotation,
                    sensorOrientation = getSensorOrientation(),
                    front = !isRearFacing,
                    transformMatrix = viewMatrix,
                    oneSidePaddingAffected = true,
                    invertedMatrix = inverseMatrix)
            // Recorded for toCameraRect, which scales buffer coordinates by this width and height.
            bufferSize = Size2(width = bufferWidth, height = bufferHeight)
            cameraOrientation = previewDimension
        }
    }

    /**
     * Call this method whenever preview from `this` camera has been stopped, e.g. during a call to
     * [.setPreviewing].
     */
    private fun notifyPreviewStopped() {
        onStopPreview()
    }

    /**
     * A call to this method should occur immediately after any call to [.setPreviewing]
     * with `true` value passed as an argument.
     */
    private fun onPreviewActivated() {
        // Applies the centered default area only when the caller has never set one. Any later
        // setFocusArea call, even an invalid one, sets focusAreaSet and stops this.
        if (focusSupported && !focusAreaSet) {
            setFocusArea(DEFAULT_FOCUS_AREA)
        }
        onStartPreview()
    }

    /**
     * Helper subscription method for [.openCameraAsync].
     */
    private fun openCamera(subscriber: SingleSubscriber<in Camera>) {
        // Runs on the computation scheduler. If the subscriber is gone by the time the open
        // finishes, the camera is released so the device is not left held.
        val camera = Camera.open(cameraId)
        if (subscriber.isUnsubscribed) {
            camera.release()
        } else {
            subscriber.onSuccess(camera)
        }
    }

    /**
     * Marks this camera showing or not showing the preview.
     */
    private fun setPreviewing(value: Boolean) {
        // Repeated calls with the same value are ignored, so the hooks never fire twice in a row.
        if (previewing != value) {
            previewing = value
            if (value) {
                onPreviewActivated()
            } else {
                notifyPreviewStopped()
            }
        }
    }

    /**
     * Starts preview.
     */
    private fun startPreview2() {
        // Silently does nothing if the camera, dimension or texture is missing. It can be retried
        // later through restartPreview.
        try {
            val camera = this.camera
            val previewDimension = getPreviewDimension()
            val surfaceTexture = getSurfaceTexture()

            if (camera != null && previewDimension != null && surfaceTexture != null) {
                val cameraParameters = camera.parameters
                // If no suitable size exists, the error is reported and the preview is not
                // started.
                val optimalSize = PreviewSizeSelector.pickPreviewSize(
                        targetDimension = previewDimension,
                        cameraParameters = cameraParameters)
                if (optimalSize == null) {
                    uiFeedback.onError("Optimal size for preview is null " +
                            "for square dim: $previewDimension", null)
                } else {
                    // Must run before applyFocusArea below, because that method needs bufferSize,
                    // transformReady and the new viewMatrix.
                    updateBufferSize(
                            bufferWidth = optimalSize.width,
                            bufferHeight = optimalSize.height)
                    cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height)

                    // Read before applyZoomLevel so the stored zoom is clamped to this camera's
                    // range. If the stored level equals the requested one, applyZoomLevel returns
                    // at once and the listener is not notified.
                    maxZoom = cameraParameters.maxZoom.toFloat()

                    applyZoomLevel(nextZoomLevel = zoomLevel, updatePreview = false)

                    val focusArea = this.focusArea
                    if (focusArea != null) {
                        // Passes false because zoom and focus are written after the parameters are
                        // assigned, by the applyZoomAndFocus call below.
                        applyFocusArea(focusArea, false)
                    }

                    camera.parameters = cameraParameters

                    // Writes zoom and focus through its own parameters copy, read after the
                    // assignment above, so the new preview size is kept and nothing overwrites them.
                    applyZoomAndFocus()

                    // The texture is attached and the preview started only after all parameters
                    // are written. setPreviewing(true) then runs the start hook and any default
                    // focus.
                    camera.setPreviewTexture(surfaceTexture)
                    camera.startPreview()

                    setPreviewing(true)
                }
            }
        } catch (e: RuntimeException) {
            errorHandler(e)
        }

    }

    /**
     * With no camera open, previewing is left unchanged and no stop hook fires.
     */
    private fun stopPreview() {
        val camera = this.camera
        if (camera != null) {
            camera.stopPreview()
            setPreviewing(false)
        }
    }

    /**
     * Public entry point that writes the clamped level to the camera right away.
     */
    override fun setZoomLevel(zoomLevel: Float) {
        applyZoomLevel(zoomLevel, true)
    }

    /**
     * Reads a fresh parameters copy and writes zoom, plus focus areas and mode when a camera area
     * exists. Example: zoomLevel 2.7 is written as zoom index 2. The focus mode follows
     * cameraMode: continuous-picture for PICTURE, continuous-video for VIDEO.
     */
    private fun applyZoomAndFocus() {
        try {
            val camera = this.camera
            if (camera != null) {
                val cameraParameters = camera.parameters
                cameraParameters.zoom = floorToInt(zoomLevel)

                val focusAreaCamera = this.focusAreaCamera
                if (focusAreaCamera != null) {
                    cameraParameters.focusAreas = listOf(focusAreaCamera)
                    val focusMode = when (cameraMode) {
                        CameraMode.PICTURE -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                        CameraMode.VIDEO -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                    }
                    cameraParameters.focusMode = focusMode
                }

                camera.parameters = cameraParameters
            }
        } catch (e: RuntimeException) {
            errorHandler(e)
        }

    }

    /**
     * Clamps to minZoom..maxZoom. Example: with maxZoom 30, a request of 45 stores 30 and a
     * request of -2 stores 0. An exact repeat of the current level returns without notifying
     * anyone.
     */
    private fun applyZoomLevel(nextZoomLevel: Float, updatePreview: Boolean) {
        if (zoomLevel == nextZoomLevel) {
            return
        }
        var adjustedZoomLevel = nextZoomLevel
        adjustedZoomLevel = if (adjustedZoomLevel <= minZoom) {
            minZoom
        } else {
            // adjustedZoomLevel >= minZoom
            Math.min(adjustedZoomLevel, maxZoom)
        }
        zoomLevel = adjustedZoomLevel
        // When updatePreview is false, the caller writes the parameters itself, as startPreview2
        // does.
        if (updatePreview) {
            applyZoomAndFocus()
        }
        val zoomListener = zoomListener
        zoomListener?.onZoomChanged(
                currentZoom = zoomLevel,
                minZoom = minZoom,
                maxZoom = maxZoom)
    }

    override fun setFocusArea(area: RectF) {
        applyFocusArea(area, true)
    }

    /**
     * Ignored until focus is supported and a buffer transform exists. An empty area, or one
     * outside the unit square, is stored as the default area. The mapping below, however, uses the
     * argument as given.
     */
    private fun applyFocusArea(area: RectF, updatePreview: Boolean) {
        val size = bufferSize
        if (!focusSupported || !transformReady || size == null) {
            return
        }
        val focusArea = if (!area.isEmpty && FULL_AREA.contains(area)) {
            RectF(area)
        } else {
            DEFAULT_FOCUS_AREA
        }
        this.focusArea = focusArea

        // Scales unit coordinates by the preview dimension, then maps them through viewMatrix into
        // buffer pixels. Example: with dimension 1000, a left edge of 0.45 becomes 450 before
        // mapping.
        val surfaceRect = RectF(
                area.left * cameraOrientation,
                area.top * cameraOrientation,
                area.right * cameraOrientation,
                area.bottom * cameraOrientation)

        val bufferRect = RectF()
        viewMatrix.mapRect(bufferRect, surfaceRect)
        // Weight 500 sits in the middle of the Camera API's 1..1000 weight range.
        val rectForFocus = toCameraRect(bufferRect, size)
        var focusAreaCamera: Camera.Area? = Camera.Area(rectForFocus, 500)

        if (!isWithinBounds(focusAreaCamera!!)) {
            Lumber.logger.error(Throwable("Invalid focus area: "
                    + focusAreaCamera
                    + "; normalized: "
                    + this.focusArea
                    + "; area from func arg: "
                    + area))
            // When the area is out of range, nothing is written for focus and the previous camera
            // setting stays in place, but focusAreaSet is still set below.
            focusAreaCamera = null
        }
        this.focusAreaCamera = focusAreaCamera
        if (updatePreview) {
            applyZoomAndFocus()
        }

        focusAreaSet = true
        // The listener receives the caller's area together with the full unit rectangle as its
        // bounds.
        focusListener?.onFocusAreaChanged(area, FULL_AREA)
    }

    /**
     * Reports the flash modes supported by the opened camera to the subclass.
     */
    private fun refreshFlashModes() {
        try {
            val camera = this.camera
            if (camera != null) {
                val cameraParameters = camera.parameters
                // A null list from the camera is reported as empty.
                onFlashModesChanged(cameraParameters.supportedFlashModes ?: emptyList())
            }
        } catch (e: RuntimeException) {
            errorHandler(e)
        }
    }

    /**
     * Focus counts as supported only if the camera takes at least one focus area and offers both
     * continuous modes, since applyZoomAndFocus may pick either one depending on cameraMode.
     */
    private fun updateFocusSupport() {
        try {
            val camera = this.camera
            val maxNumFocusAreas = camera?.parameters?.maxNumFocusAreas
            focusSupported = camera != null && maxNumFocusAreas != null && maxNumFocusAreas > 0 &&
                    camera.parameters.supportedFocusModes.run {
                        contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                                && contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                    }
            if (!focusSupported) {
                focusArea = null
                focusAreaCamera = null
            }
        } catch (e: RuntimeException) {
            errorHandler(e)
        }

    }

    /**
     * Raises the flag first so a pending asynchronous open releases its camera. The preview is
     * stopped before release, and the camera field is cleared so later calls see no camera.
     */
    override fun shutdown() {
        shutdownRequested = true
        stopPreview()
        camera?.release()
        camera = null
        orientationMonitor.disable()
        onShutdown()
    }

    /**
     * The open runs on the computation scheduler and the result is handled on the main thread.
     * Flash modes and focus support are read before startPreview2, because starting the preview
     * uses focusSupported to decide on default focus. Open failures are reported as warnings
     * rather than errors.
     */
    protected fun openCameraAsync() {
        Single.create<Camera> { subscriber -> openCamera(subscriber) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<Camera>() {
            override fun onSuccess(camera: Camera?) {
                when {
                    camera == null -> getUiFeedback().onWarning(
                            "`null` returned for Camera#open($cameraId)", null)
                    shutdownRequested -> camera.release()
                    else -> {
                        this@CameraPreview.camera = camera
                        refreshFlashModes()
                        updateFocusSupport()
                        startPreview2()
                    }
                }
            }

            override fun onError(error: Throwable) {
                getUiFeedback().onWarning(null, error)
            }
        })

    }

    /**
     * Rebuilds the preview from scratch, choosing the size and transform again for the current
     * texture and dimension.
     */
    protected fun restartPreview() {
        stopPreview()
        startPreview2()
    }

    /**
     * Uses torch mode, so the light stays on continuously rather than flashing only at capture.
     */
    protected fun setFlashEnabled(enable: Boolean) {
        try {
            val camera = this.camera
            if (camera != null) {
                val cameraParameters = camera.parameters
                cameraParameters.flashMode =
                        if (enable) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                camera.parameters = cameraParameters
            }
        } catch (e: RuntimeException) {
            errorHandler(e)
        }

    }

    /**
     * Does nothing unless a preview is running. The flash mode, picture size and rotation are
     * written immediately before capture. A null flash mode means off.
     */
    protected fun takePicture(
            pictureSize: Size2,
            jpegCallback: Camera.PictureCallback,
            totalRotationOnImage: Int) {
        try {
            val camera = this.camera
            if (previewing && camera != null) {
                val cameraParameters = camera.parameters

                val flashModeStr = when (getFlashMode()) {
                    null -> Camera.Parameters.FLASH_MODE_OFF
                    FlashMode.ON -> Camera.Parameters.FLASH_MODE_ON
                    FlashMode.AUTO -> Camera.Parameters.FLASH_MODE_AUTO
                }
                cameraParameters.flashMode = flashModeStr

                cameraParameters.setPictureSize(pictureSize.width, pictureSize.height)
                cameraParameters.setRotation(totalRotationOnImage)

                camera.parameters = cameraParameters
                camera.takePicture(null, null, jpegCallback)
                // The camera stops its preview when it captures a picture, so the state is marked
                // stopped and the stop hook fires. A restart is needed before another capture.
                setPreviewing(false)
            }
        } catch (e: RuntimeException) {
            errorHandler(e)
        }

    }

    /**
     * May run on a background thread, for example through the lazy sensor query, so the report is
     * posted to the UI thread when needed.
     */
    private val errorHandler = { runtimeException: RuntimeException ->
        if (MainThreadChecker.isMainThread()) {
            uiFeedback.onError(null, runtimeException)
        } else {
            runOnUiThread { uiFeedback.onError(null, runtimeException) }
        }
    }

    /**
     * Filled by invertPreviewMatrix in updateBufferSize. applyFocusArea maps view coordinates into
     * buffer pixels with viewMatrix.
     */
    private val viewMatrix = Matrix()
    private val inverseMatrix = Matrix()

    companion object {

        private val FULL_AREA = RectF(0f, 0f, 1f, 1f)
        // A centered square covering 10% of each side, used when no valid area is given.
        private val DEFAULT_FOCUS_AREA = RectF(0.45f, 0.45f, 0.55f, 0.55f)

        private fun toCameraRect(focusAreaInBuffer: RectF, bufferSize: Size2): Rect {
            return Rect(
                    toCameraCoordinate(focusAreaInBuffer.left, bufferSize.width),
                    toCameraCoordinate(focusAreaInBuffer.top, bufferSize.height),
                    toCameraCoordinate(focusAreaInBuffer.right, bufferSize.width),
                    toCameraCoordinate(focusAreaInBuffer.bottom, bufferSize.height))
        }

        /**
         * Transforms from screen-like coordinate system to the system counted from `-1000` to
         * `1000`.
         */
        private fun toCameraCoordinate(x: Float, dim: Int): Int {
            // Maps 0..dim linearly onto -1000..1000. Example: x 480 with dim 1920 gives 0.25 *
            // 2000 - 1000 = -500. Fractions are truncated toward zero.
            val r = (x / dim * 2000f - 1000f).toInt()
            return r
        }

        // Requires a non-inverted rectangle inside the camera's -1000..1000 area space on all four
        // sides.
        private fun isWithinBounds(area: Camera.Area): Boolean {
            val rect = area.rect
            return rect.left <= rect.right
                    && rect.top <= rect.bottom
                    && rect.left >= -1000
                    && rect.top >= -1000
                    && rect.right <= 1000
                    && rect.bottom <= 1000
        }

        private fun floorToInt(value: Float): Int {
            // Rounds down, so 2.7 becomes 2 and -0.5 becomes -1.
            val r = Math.floor(value.toDouble()).toInt()
            return r
        }

    }
}
