/*
 * Wraps a still-capture CameraListener so that, after forwarding onStart or onStop, it asks the
 * controller to restart its preview request.
 */
package app.camera2

import app.camera.CameraController.CameraControllerListener

class CaptureCompletionDelegate(private val callback: CameraListener,
                                private val controller: BaseCamera2Controller<out CameraControllerListener>
)
    : CameraListener
{
    private fun notifyPreviewRestart() = controller.startPreviewSessionInternal()

    override fun onStart() {
        callback.onStart()
        notifyPreviewRestart()
    }

    override fun onStop() {
        callback.onStop()
        notifyPreviewRestart()
    }
}
