/*
 * Offers still-photo control on top of BaseCamera2Controller. It offers flash modes only when the
 * base reports a flash, remembers one chosen mode, and turns that mode into an auto-exposure mode
 * on a still-capture request. capturePhoto builds that request through applyFlashMode and passes
 * it, with the image reader's surface and a listener, to captureStillImage. The listener's start
 * and stop callbacks, like the preview pause and resume hooks, are relayed to uiFeedback.
 * startPreview clears the chosen mode, so a mode set before it is lost.
 */
package app.camera2

import android.annotation.TargetApi
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Build
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import app.camera.PictureController
import net.cydalio.camera.FlashMode

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2Preview(cameraId: Int, isRearFacing: Boolean, cameraManager: CameraManager, cameraPreview: TextureView, windowManager: WindowManager, uiFeedback: PictureController.PictureUiFeedback)
    : BaseCamera2Controller<PictureController.PictureUiFeedback>(cameraId, isRearFacing, false, cameraManager, cameraPreview, windowManager, uiFeedback), PictureController {
    /**
     * Computed once on first use, so later changes to isFlashAvailable are not seen. The list is
     * empty when there is no flash, and setFlashMode then accepts no mode.
     */
    private val flashModes by lazy {
        if (isFlashAvailable) {
            listOf(FlashMode.ON, FlashMode.AUTO)
        } else {
            emptyList()
        }
    }
    private var imageReader: ImageReader? = null
    private var flashMode: FlashMode? = null

    /**
     * Returns null when the base class gives no still-capture builder. Otherwise it maps the
     * chosen flash mode onto CONTROL_AE_MODE: for example, AUTO becomes
     * CONTROL_AE_MODE_ON_AUTO_FLASH and no choice (null) becomes plain CONTROL_AE_MODE_ON.
     */
    private fun applyFlashMode(): CaptureRequest.Builder? {
        val builder = createStillCaptureRequestBuilder()
        if (builder != null) {
            val flashMode = when (getFlashMode()) {
                null -> CameraMetadata.CONTROL_AE_MODE_ON
                FlashMode.ON -> CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH
                FlashMode.AUTO -> CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH
            }
            builder.set(CaptureRequest.CONTROL_AE_MODE, flashMode)
        }
        return builder
    }

    override fun getSupportedFlashModes2(): List<FlashMode> {
        return flashModes
    }

    override val extraSurfaces: List<Surface>
        get() = TODO()

    /**
     * Resets the flash choice to none, so captures use plain auto-exposure until setFlashMode is
     * called again.
     */
    override fun startPreview() {
        flashMode = null
    }

    override fun getFlashMode(): FlashMode? = flashMode

    override fun onCameraClosed() {
        imageReader?.close()
    }

    /**
     * Does nothing when there is no image reader or no builder. The local copy of imageReader
     * keeps the null check valid for the surface read below.
     */
    override fun capturePhoto() {
        val imageReader = this.imageReader
        if (imageReader != null) {
            val builder = applyFlashMode()
            if (builder != null) {
                val callback = object : CameraListener {
                    override fun onStart() {
                        uiFeedback.onCaptureCompleted()
                    }

                    override fun onStop() {
                        uiFeedback.onSaveStarted()
                    }
                }
                captureStillImage(builder, imageReader.surface, callback)
            }
        }
    }

    override fun onPreviewPaused() {
        uiFeedback.onCaptureStarted()
    }

    override fun onPreviewResumed() {
        uiFeedback.onSaveCompleted()
    }

    /**
     * An unsupported mode does not keep the previous choice; it reaches startPreview, which clears
     * it. For example, AUTO on a device without flash leaves getFlashMode returning null.
     */
    override fun setFlashMode(flashMode: FlashMode) {
        if (flashMode in getSupportedFlashModes2()) {
            this.flashMode = flashMode
        } else if (flashMode !in getSupportedFlashModes2()) {
            startPreview()
        }
    }
}
