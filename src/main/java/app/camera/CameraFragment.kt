/*
 * Hosts a camera preview with capture controls and reports captures, errors, warnings and menu
 * choices to a host activity that implements CameraFragmentCallback. onAttach takes the callback
 * and the engine, onCreate reads the arguments and any restored state, and onCreateView builds the
 * layout and its helpers. onResume opens the camera through openCamera, and onPause stores the
 * flash mode and releases it again. openCamera always releases the previous controller first, then
 * builds a picture or video controller for the current cameraMode and cameraPosition and attaches
 * the capture button, the zoom and focus listeners, and the touch and flash helpers to it. Mode
 * and position switches change those fields and reopen the camera with the flash mode reset.
 */
package app.camera

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.camera.CameraMode
import net.cydalio.camera.CameraPosition
import net.cydalio.camera.Engine
import net.cydalio.camera.FlashMode
import net.cydalio.camera.R
import net.cydalio.camera.lib.CameraSwitchButton
import net.cydalio.camera.views.CapturePictureView
import net.cydalio.camera.views.RecordVideoView
import app.camera.focus.FocusPreviewLayout
import app.camera.preview.DropdownPopupFactory
import app.camera.preview.FlashToggleButton
import app.camera.preview.FocusAreaListener
import app.camera.preview.PinchZoomTouchListener
import app.camera.preview.TapToFocusTouchListener
import app.camera.preview.ThumbnailImageLoader
import app.camera.preview.TouchDispatcher
import app.camera.preview.ViewSizeTracker
import app.camera.preview.ZoomListener
import app.ui.viewext.ThemeColors

/**
 * Create it through newInstance so the flags are in its arguments. Without arguments, onCreate
 * picks the front camera and allows neither video nor audio.
 */
class CameraFragment : Fragment() {

    companion object {

        /**
         * These three keys are used only in the saved-instance Bundle. The three below are used
         * only in the arguments Bundle.
         */
        private const val FLASH_MODE_KEY = "flash_mode_key"
        private const val CAMERA_POSITION_KEY = "camera_position_key"
        private const val CAMERA_MODE_KEY = "camera_mode_key"
        private const val REAR_FACING_CAMERA_BY_DEFAULT_KEY = "rear_facing_camera_by_default_key"
        private const val ALLOW_VIDEO_RECORDING_KEY = "allow_video_recording_key"
        private const val ALLOW_AUDIO_RECORDING_KEY = "allow_audio_recording_key"

        /**
         * ColorStateList uses the first state set that matches. The empty set matches every state,
         * so it must stay last, or the pressed accent color would never show.
         */
        fun createButtonTint(context: Context) = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(ThemeColors.accentColor(context), ThemeColors.foregroundColor(context))
        )

        /**
         * The flags are stored as fragment arguments so they are still there when the fragment is
         * recreated. onCreate reads them back.
         */
        fun newInstance(showRearFacingCameraByDefault: Boolean, allowVideoRecording: Boolean, allowAudioRecording: Boolean): CameraFragment {

            val args = Bundle()
            args.putBoolean(REAR_FACING_CAMERA_BY_DEFAULT_KEY, showRearFacingCameraByDefault)
            args.putBoolean(ALLOW_VIDEO_RECORDING_KEY, allowVideoRecording)
            args.putBoolean(ALLOW_AUDIO_RECORDING_KEY, allowAudioRecording)

            val fragment = CameraFragment()
            fragment.arguments = args
            return fragment
        }
    }


    //==============================================================================================
    // Callback
    //==============================================================================================

    interface CameraFragmentCallback {

        fun onCaptureStarted()

        fun onCaptureFinished()

        fun onCameraReady()

        /**
         * Called on each picture-mode open in createPictureCamera. A new handler is requested
         * every time the camera is rebuilt.
         */
        fun getCameraOptions(): ImageResultHandler

        /**
         * Called on each video-mode open and passed to whichever video controller factory the
         * engine selects.
         */
        fun resultHandlerGenerator(): ResultHandlerGenerator

        fun onGalleryClicked()

        fun onCapture360Clicked()

        fun onVideoRecordingStopped()

        fun onUseExternalCameraApp()

        /**
         * Reached from both inner listener classes. onWarningReported is also called by openCamera
         * when no camera id can be found.
         */
        fun onErrorReported(reason: String?, throwable: Throwable?)
        fun onWarningReported(reason: String?, throwable: Throwable?)
    }

    //==============================================================================================
    // Fragment Lifecycle
    //==============================================================================================

    private lateinit var callback: CameraFragmentCallback

    /**
     * Chosen once per attach. Every later camera-id lookup and controller factory call branches on
     * it.
     */
    private lateinit var engine: Engine

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast when the host activity does not implement the callback, because every other
        // path calls the lateinit callback without checking it.
        if (context !is CameraFragmentCallback) {
            val canonicalCallbackName = CameraFragmentCallback::class.java.canonicalName
            val contextName = context.javaClass.canonicalName
            throw RuntimeException("$contextName must implement $canonicalCallbackName")
        }
        callback = context
        engine = CameraEngineSelector.getDefaultEngine(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The rear camera is used only when the argument is explicitly true. A missing argument or
        // missing arguments give FRONT.
        this.cameraPosition = if (arguments?.getBoolean(REAR_FACING_CAMERA_BY_DEFAULT_KEY) == true) {
            CameraPosition.REAR
        } else {
            CameraPosition.FRONT
        }

        // Video needs both an engine that CameraEngineSelector supports and the argument. Audio
        // comes only from its argument, so it can be true even when video is off, and it is then
        // unused.
        val deviceEngineSupported = CameraEngineSelector.isSupported(engine)
        allowVideoRecording = deviceEngineSupported && arguments?.getBoolean(ALLOW_VIDEO_RECORDING_KEY) == true
        allowAudioRecording = arguments?.getBoolean(ALLOW_AUDIO_RECORDING_KEY) ?: false

        // Restored values win over the arguments. flashMode is taken even when it is null. Mode
        // and position keep their current values when the key is absent.
        savedInstanceState?.let {
            flashMode = it.getSerializable(FLASH_MODE_KEY) as FlashMode?
            cameraMode = it.getSerializable(CAMERA_MODE_KEY) as CameraMode? ?: cameraMode
            cameraPosition = it.getSerializable(CAMERA_POSITION_KEY) as CameraPosition? ?: cameraPosition
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Both layouts are inflated without a parent and handed to FocusPreviewLayout. That layout
        // is the view this method returns.
        val cameraControlsView = inflater.inflate(R.layout.fw_camera_controls, null, false) as View
        val cameraPreviewOverlayView = inflater.inflate(R.layout.fw_camera_preview_overlay_controls, null, false) as View

        cameraPreviewAndControlsView = FocusPreviewLayout(inflater.context, cameraPreviewOverlayView, cameraControlsView)

        capturePictureView = cameraControlsView.findViewById<View>(R.id.fw_camera_capture_picture) as CapturePictureView
        recordVideoView = cameraControlsView.findViewById<View>(R.id.fw_camera_capture_video) as RecordVideoView
        changeFlashModeView = cameraPreviewOverlayView.findViewById<View>(R.id.fw_camera_change_flash_mode) as ImageView

        // Must run before any openCamera call. The touch and focus helpers read
        // previewTouchEventsForwarder and previewViewSizeInformer, and those lateinit fields would
        // throw if they were unset.
        initPreviewHelpers()

        capturePictureView.setInnerCircleColor(createButtonTint(capturePictureView.context))

        setupSwitchCameraButton(cameraPreviewOverlayView as ViewGroup)
        setupOverflowButton(cameraPreviewOverlayView)
        setupModeSwitches(cameraControlsView as ViewGroup)
        // This sets galleryThumbView, which initGalleryThumbController reads in onResume.
        setupGalleryThumb(cameraControlsView)

        // The camera is not open yet at this point. It opens only in onResume.
        callback.onCameraReady()
        return cameraPreviewAndControlsView
    }

    override fun onPause() {
        // The live flash mode is saved before release. releaseCamera(false) keeps it so the next
        // openCamera can restore it through initFlashModeController.
        this.flashMode = camera?.getFlashMode()

        releaseGalleryThumbController()

        releaseCamera(resetFlashMode = false)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Called after super.onResume, so the isResumed guard in openCamera passes.
        openCamera(resetFlashMode = false)

        initGalleryThumbController()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(CAMERA_MODE_KEY, cameraMode)
        outState.putSerializable(CAMERA_POSITION_KEY, cameraPosition)

        // The stored mode is preferred. When it was cleared by a mode or position switch, the mode
        // the running camera reports is saved instead.
        val usedCameraFlashMode = flashMode ?: camera?.getFlashMode()
        outState.putSerializable(FLASH_MODE_KEY, usedCameraFlashMode)
    }

    //==============================================================================================
    // Camera
    //==============================================================================================

    private lateinit var cameraPreviewAndControlsView: FocusPreviewLayout
    private lateinit var capturePictureView: CapturePictureView
    private lateinit var recordVideoView: RecordVideoView
    private lateinit var changeFlashModeView: ImageView
    private lateinit var galleryThumbView: ImageView

    private var switchCameraController: CameraSwitchButton? = null

    private lateinit var previewTouchEventsForwarder: TouchDispatcher

    private lateinit var previewViewSizeInformer: ViewSizeTracker

    private var allowVideoRecording: Boolean = false
    private var allowAudioRecording: Boolean = false

    /**
     * Null while paused, before the first resume, or when openCamera found no camera id. Every use
     * goes through a safe call.
     */
    private var camera: CameraController? = null

    /**
     * Carried across release and reopen so the flash setting survives pause and resume. It is set
     * to null when a release is asked to reset it.
     */
    private var flashMode: FlashMode? = null

    /**
     * Starts as PICTURE and REAR. onCreate overwrites the position from the arguments, and
     * restored state can overwrite both.
     */
    private var cameraMode = CameraMode.PICTURE
    private var cameraPosition = CameraPosition.REAR

    private fun setupOverflowButton(parent: ViewGroup) {
        val overflowView = parent.findViewById<View>(R.id.fw_camera_overflow) as ImageView

        val overflowIcon = IconicsDrawable(requireContext(), GoogleMaterial.Icon.gmd_more_vert)
                .sizeRes(R.dimen.fw_camera_preview_overlay_control_drawable_size)
                .color(ThemeColors.primaryIconColor(parent.context))
                .respectFontBounds(true)

        overflowView.setImageDrawable(overflowIcon)
        overflowView.setOnClickListener {

            // Item order must match the position indices in the click listener below. Index 0 is
            // 360 capture and index 1 is the external camera app.
            val overflowItems = listOf(getString(R.string.fw_camera_capture_360_media), getString(R.string.fw_camera_use_external_camera_app))
            val overflowAdapter = ArrayAdapter(
                    overflowView.context,
                    android.R.layout.simple_list_item_1,
                    overflowItems
            )

            val popup = DropdownPopupFactory.createPopup(overflowView.context, overflowAdapter, overflowView, parent)
            popup.setOnItemClickListener { _, _, position, _ ->
                when (position) {
                    0 -> callback.onCapture360Clicked()
                    1 -> callback.onUseExternalCameraApp()
                }
                popup.dismiss()
            }
            popup.show()
        }
    }

    private fun setupModeSwitches(controllsView: ViewGroup) {

        val switchToPictureMode = controllsView.findViewById<View>(R.id.fw_camera_switch_to_picture_mode)
        val switchToVideoMode = controllsView.findViewById<View>(R.id.fw_camera_switch_to_video_mode)

        switchToPictureMode.setOnClickListener { switchMode(switchToPictureMode, switchToVideoMode, CameraMode.PICTURE) }
        // A video click does nothing unless video is allowed. In that case the whole mode
        // container is also hidden below.
        switchToVideoMode.setOnClickListener {
            if (allowVideoRecording) {
                switchMode(switchToPictureMode, switchToVideoMode, CameraMode.VIDEO)
            }
        }

        updateModeSelection(switchToPictureMode, switchToVideoMode, cameraMode)

        if (!allowVideoRecording) {
            controllsView.findViewById<View>(R.id.fw_camera_camera_modes_container).visibility = View.GONE
        }
    }

    /**
     * Picking the mode that is already active does nothing. A real change reopens the camera with
     * the flash mode reset and then updates the selected state of both selectors.
     */
    private fun switchMode(pictureModeSelectorView: View, videoModeSelectorView: View, newMode: CameraMode) {
        if (cameraMode != newMode) {
            cameraMode = newMode
            openCamera(resetFlashMode = true)

            updateModeSelection(pictureModeSelectorView, videoModeSelectorView, cameraMode)
        }
    }

    private fun updateModeSelection(pictureModeSelectorView: View, videoModeSelectorView: View, mode: CameraMode) {

        // Only one selector is marked selected at a time. Any other mode leaves both as they are.
        when (mode) {
            CameraMode.PICTURE -> {
                pictureModeSelectorView.isSelected = true
                videoModeSelectorView.isSelected = false
            }
            CameraMode.VIDEO -> {
                pictureModeSelectorView.isSelected = false
                videoModeSelectorView.isSelected = true
            }
            else -> {
            }
        }
    }


    private var touchController: PinchZoomTouchListener? = null

    private fun initTouchController() {
        // If either the context or the camera is null, the method returns early and
        // touchController stays null.
        touchController = PinchZoomTouchListener.create(context ?: return, camera ?: return, previewTouchEventsForwarder)
    }

    private var zoomController: TapToFocusTouchListener? = null

    private var galleryThumbController: ThumbnailImageLoader? = null

    private fun initGalleryThumbController() {
        this.galleryThumbController = ThumbnailImageLoader.create(galleryThumbView)
    }

    private var flashModeController: FlashToggleButton? = null

    private fun initFlashModeController() {
        // Passes the remembered flashMode so the new controller starts with the previous setting.
        // It is skipped when no camera is open.
        this.flashModeController = FlashToggleButton.attach(changeFlashModeView, flashMode, camera ?: return)
    }

    private fun disposeFlashModeController() {
        this.flashModeController?.removeListener()
        this.flashModeController = null
    }

    private fun initZoomController() {
        // Like initTouchController, this leaves the field null when the context or the camera is
        // missing.
        this.zoomController = TapToFocusTouchListener.create(context ?: return, camera ?: return, previewTouchEventsForwarder, previewViewSizeInformer)
    }

    private fun releaseZoomController() {
        zoomController?.isForwarding()
        zoomController = null
    }

    /**
     * Stops the loader and drops it. onResume creates a new one for galleryThumbView.
     */
    private fun releaseGalleryThumbController() {
        galleryThumbController?.stop()
        galleryThumbController = null
    }

    private fun releaseTouchController() {
        touchController?.forwardTouchEvents()
        touchController = null
    }

    /**
     * Only the CAMERA_1 factory receives the restart action. The CAMERA_2 factory is called
     * without it.
     */
    private fun createVideoCamera(activity: FragmentActivity, cameraId: Int): VideoController {
        return when (engine) {
            Engine.CAMERA_1 -> {
                CameraFactory.createVideoController(cameraId, cameraPosition, allowAudioRecording, cameraPreviewAndControlsView.textureView, activity, createRestartAction(), callback.resultHandlerGenerator(), VideoControllerListener())
            }
            Engine.CAMERA_2 -> Camera2Factory.createVideoController(cameraId, cameraPosition, allowAudioRecording, cameraPreviewAndControlsView.textureView, activity, callback.resultHandlerGenerator(), VideoControllerListener())
        }
    }

    /**
     * getCameraOptions is called on every picture-mode open, so each controller gets the handler
     * current at that moment.
     */
    private fun createPictureCamera(activity: FragmentActivity, cameraId: Int): PictureController {
        val imageResultHandler = callback.getCameraOptions()
        val controllerCallback = ControllerListener()
        return when (engine) {
            Engine.CAMERA_1 -> CameraFactory.createPictureController(cameraId, cameraPosition, cameraPreviewAndControlsView.textureView, activity, createRestartAction(), imageResultHandler, controllerCallback)
            Engine.CAMERA_2 -> {
                Camera2Factory.createPictureController(cameraId, cameraPosition, cameraPreviewAndControlsView.textureView, activity, imageResultHandler, controllerCallback)
            }
        }
    }

    /**
     * Rebuilds the flash controller against the current camera field whenever a CAMERA_1
     * controller triggers the action.
     */
    private fun createRestartAction(): () -> Unit {
        return {
            disposeFlashModeController()
            initFlashModeController()
        }
    }

    /**
     * Helpers are detached before the camera shuts down. The texture view is then recreated and
     * the preview helpers are attached again, because initPreviewHelpers reads the new
     * textureView. Clearing the button callbacks stops clicks from reaching the shut-down
     * controller.
     */
    private fun releaseCamera(resetFlashMode: Boolean) {
        cameraPreviewAndControlsView.resetZoom()
        cameraPreviewAndControlsView.resetFocus()

        releaseTouchController()
        releaseZoomController()
        disposeFlashModeController()

        camera?.setPreviewFrameListener(null)
        camera?.shutdown()
        camera = null

        cameraPreviewAndControlsView.recreateTextureView()
        initPreviewHelpers()

        capturePictureView.setCallback(null)
        recordVideoView.setCallback(null)

        if (resetFlashMode) {
            this.flashMode = null
        }
    }

    private fun initPreviewHelpers() {

        // Each call replaces both helpers. This keeps them bound to the current texture view after
        // recreateTextureView.
        val previewTextureView = cameraPreviewAndControlsView.textureView

        previewTouchEventsForwarder = TouchDispatcher.attachTo(previewTextureView)
        previewViewSizeInformer = ViewSizeTracker.create(previewTextureView)
    }

    /**
     * Does nothing while not resumed. Switches made in that state only update the fields, and the
     * next onResume opens the camera with them.
     */
    private fun openCamera(resetFlashMode: Boolean) {
        if (!isResumed) {
            return
        }

        releaseCamera(resetFlashMode)

        val localActivity = activity
        // The id is null when the fragment has no activity or the engine finds no camera at the
        // current position. Both cases report a warning and leave camera null.
        val cameraId = if (localActivity != null) {
            CameraEngineSelector.selectCameraIdForEngine(engine, cameraPosition, localActivity)
        } else {
            null
        }

        if (localActivity == null || cameraId == null) {
            callback.onWarningReported("Null id for: engine($engine) & position($cameraPosition)", null)
            return
        }

        val activeCamera = when (cameraMode) {
            CameraMode.PICTURE -> {

                val cam = createPictureCamera(localActivity, cameraId)

                recordVideoView.visibility = View.INVISIBLE
                capturePictureView.visibility = View.VISIBLE

                // The click callback captures this cam instead of reading the camera field, so
                // each click goes to the controller created in this call.
                capturePictureView.setCallback(object : CapturePictureView.ClickCallback {
                    override fun onClick() {
                        cam.capturePhoto()
                    }
                })

                cam

            }
            CameraMode.VIDEO -> {

                // The record button is shown and the capture button hidden, the reverse of picture
                // mode.
                val cam = createVideoCamera(localActivity, cameraId)

                capturePictureView.visibility = View.INVISIBLE
                recordVideoView.visibility = View.VISIBLE

                recordVideoView.setCallback(object : RecordVideoView.ProgressCallback {
                    override fun onStarted() {
                        if (!cam.isRecording()) {
                            // cancel only if the recording wasn't started already.
                            recordVideoView.cancelRecording()
                        }
                    }

                    override fun onStopped() {
                        cam.isPaused()
                    }

                })
                cam
            }
        }

        // Assigned before the helper setup below, because initTouchController, initZoomController
        // and initFlashModeController all read camera and return early when it is null.
        this.camera = activeCamera

        // Zoom updates from the controller are forwarded to the layout, which shows the current
        // zoom within its min and max.
        activeCamera.setPreviewFrameListener(object : ZoomListener {
            override fun onZoomChanged(currentZoom: Float, minZoom: Float, maxZoom: Float) {
                cameraPreviewAndControlsView.setZoom(currentZoom, minZoom, maxZoom)
            }
        })

        // Focus area changes are passed on to the layout together with the display area, so the
        // layout can show the focus area over the preview.
        activeCamera.setCaptureListener(object : FocusAreaListener {
            override fun onFocusAreaChanged(currentFocusArea: RectF, currentDisplayArea: RectF) {
                cameraPreviewAndControlsView.showFocusArea(currentFocusArea, currentDisplayArea)
            }
        })

        initTouchController()

        initZoomController()

        initFlashModeController()
    }

    private fun setupSwitchCameraButton(rootView: ViewGroup) {

        // Each flag is true only when a camera id exists for that position. A missing context
        // counts as absent.
        val hasRear = context?.let { CameraEngineSelector.selectCameraIdForEngine(engine, CameraPosition.REAR, it) } != null
        val hasFront = context?.let { CameraEngineSelector.selectCameraIdForEngine(engine, CameraPosition.FRONT, it) } != null

        val frontRearSwitchBtnView = rootView.findViewById<View>(R.id.fw_camera_switch_camera) as ImageView

        // The switch button is told whether both positions exist. It starts at the current
        // cameraPosition.
        switchCameraController = CameraSwitchButton.create(frontRearSwitchBtnView, cameraPosition, (hasRear && hasFront), object : CameraSwitchButton.CameraPositionCallback {

            // Selecting the position already in use is ignored. A change reopens the camera and
            // resets the flash mode.
            private fun switchTo(toPosition: CameraPosition) {
                if (cameraPosition != toPosition) {
                    cameraPosition = toPosition
                    openCamera(true)
                }
            }

            override fun onFrontSelected() {
                switchTo(CameraPosition.FRONT)
            }

            override fun onRearSelected() {
                switchTo(CameraPosition.REAR)
            }

        })
    }

    /**
     * A click on the thumbnail only notifies the host. This fragment opens no gallery itself.
     */
    private fun setupGalleryThumb(cameraControlsView: ViewGroup) {
        galleryThumbView = cameraControlsView.findViewById<View>(R.id.fw_camera_gallery_thumb) as ImageView
        galleryThumbView.setOnClickListener {
            callback.onGalleryClicked()
        }
    }

    /**
     * Picture feedback: capture completion goes to the host, and a save start triggers a flash on
     * the preview. Errors and warnings are passed through unchanged.
     */
    private inner class ControllerListener : PictureController.PictureUiFeedback {

        override fun onCaptureStarted() {
        }

        override fun onCaptureCompleted() {
            callback.onCaptureFinished()
        }

        override fun onSaveStarted() {
            cameraPreviewAndControlsView.flash()
        }

        override fun onSaveCompleted() {
        }

        override fun onError(reason: String?, throwable: Throwable?) {
            callback.onErrorReported(reason, throwable)
        }

        override fun onWarning(reason: String?, throwable: Throwable?) {
            callback.onWarningReported(reason, throwable)
        }

    }

    /**
     * Video feedback: recording start notifies the host as a capture start. A saved video resets
     * the record button and then tells the host that recording stopped. Errors and warnings are
     * passed through unchanged.
     */
    private inner class VideoControllerListener : VideoController.VideoUiFeedback {

        override fun onRecordingStarted() {
            callback.onCaptureStarted()
        }

        override fun onRecordingStopped() {
            flashModeController?.disable()
        }

        override fun onRecordingPaused() {
            cameraPreviewAndControlsView.flash()
            recordVideoView.cancelRecording()
        }

        override fun onRecordingResumed() {
            flashModeController?.enable()
        }

        override fun onVideoSaved() {
            recordVideoView.cancelRecording()
            callback.onVideoRecordingStopped()
        }

        override fun onRecordingError() {
            recordVideoView.startRecording()
        }

        override fun onError(reason: String?, throwable: Throwable?) {
            callback.onErrorReported(reason, throwable)
        }

        override fun onWarning(reason: String?, throwable: Throwable?) {
            callback.onWarningReported(reason, throwable)
        }

    }
}
