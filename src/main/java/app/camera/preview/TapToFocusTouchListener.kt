/*
 * Turns confirmed single taps on the camera preview into a focus request. create() builds the
 * listener and adds it to the TouchDispatcher. Touch events feed a GestureDetector, and a
 * confirmed tap is mapped to 0..1 coordinates of the ViewSizeTracker size and sent to the
 * CameraController as a small square.
 */
package app.camera.preview

import android.content.Context
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.camera.CameraController

/**
 * Controls the behaviour for tap-to-focus on the currently rendering camera preview.
 */
class TapToFocusTouchListener private constructor(
  context: Context,
  private val cameraController: CameraController,
  private val touchEventsForwarder: TouchDispatcher,
  private val viewSizeInformer: ViewSizeTracker
) : View.OnTouchListener {

  private val gestureDetector = GestureDetector(
    context,
    TapGestureListener()
  )

  override fun onTouch(
    v: View,
    event: MotionEvent
  ) =
    gestureDetector.onTouchEvent(event)

  /**
   * Calls removeListener on the dispatcher with this instance and returns that call's result.
   */
  fun isForwarding() =
    touchEventsForwarder.removeListener(this)

  private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {

    private fun clampUnit(measure: Float) =
      clamp(measure, 0f, 1f)

    private fun normalizeX(x: Float) =
      clamp(x, 0f, viewSizeInformer.width)

    private fun normalizeY(y: Float) =
      clamp(y, 0f, viewSizeInformer.height)

    // Returns false, leaving the tap unconsumed, while the controller is not ready.
    override fun onSingleTapConfirmed(
      e: MotionEvent
    ) =

      if (!cameraController.isReady())
        false
      else {

        // The tap is clamped inside the view and then divided by its size. For example, width
        // 1000, height 500 and a tap at (950, 100) give x 0.95 and y 0.2.
        val x =
          normalizeX(e.getX(0)) / viewSizeInformer.width

        val y =
          normalizeY(e.getY(0)) / viewSizeInformer.height

        // The box reaches 0.1 each way, with each edge clamped to 0..1, so it shrinks near a
        // border: the example gives (0.85, 0.1, 1.0, 0.3).
        cameraController.setFocusArea(RectF(
          clampUnit(x - 0.1f),
          clampUnit(y - 0.1f),
          clampUnit(x + 0.1f),
          clampUnit(y + 0.1f)
        ))

        true
      }

  }

  companion object {

    /**
     * Clamps a [Float] [measure] to the specified [lowerBound]/[upperBound] range
     */
    private fun clamp(
      measure: Float,
      lowerBound: Float,
      upperBound: Float
    ) =

      if (measure < lowerBound)
        lowerBound
      else if (measure > upperBound)
        upperBound
      else
        measure

    /**
     * Creates a new instance of this class and registers it with the supplied [TouchDispatcher]
     */
    fun create(
      context: Context,
      cameraController: CameraController,
      touchEventsForwarder: TouchDispatcher,
      viewSizeInformer: ViewSizeTracker
    ) =
      TapToFocusTouchListener(
        context,
        cameraController,
        touchEventsForwarder,
        viewSizeInformer
      ).also(
        touchEventsForwarder::addListener
      )

  }

}
