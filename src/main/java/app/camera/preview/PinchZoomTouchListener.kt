package app.camera.preview

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.camera.CameraController

/**
 * Pinch-to-zoom on the camera preview: the pinch scale multiplies the controller's zoom level,
 * kept within its min and max.
 */
class PinchZoomTouchListener private constructor(
  context: Context,
  private val cameraController: CameraController,
  private val touchEventsForwarder: TouchDispatcher
) : View.OnTouchListener {

  private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
      if (!cameraController.isReady()) return false
      val zoom = cameraController.getZoomLevel() * detector.scaleFactor
      cameraController.setZoomLevel(zoom.coerceIn(cameraController.getMinZoomLevel(), cameraController.getMaxZoomLevel()))
      return true
    }
  })

  override fun onTouch(v: View, event: MotionEvent) = scaleDetector.onTouchEvent(event)

  /** Stops listening: removes this listener from the dispatcher and returns its result. */
  fun forwardTouchEvents() = touchEventsForwarder.removeListener(this)

  companion object {

    /** Creates a listener and registers it with the supplied [TouchDispatcher]. */
    fun create(context: Context, cameraController: CameraController, touchEventsForwarder: TouchDispatcher) =
      PinchZoomTouchListener(context, cameraController, touchEventsForwarder).also(touchEventsForwarder::addListener)
  }
}
