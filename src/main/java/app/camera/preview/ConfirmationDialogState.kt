/*
 * Turns pinch gestures into camera zoom changes. Every touch goes to a ScaleGestureDetector, whose
 * listener works on a fixed 1 to 10 zoom scale kept by ZoomState. ZoomState maps that scale
 * linearly onto the camera controller's own zoom range and sets it. Instances are made only
 * through create, which registers the new object with the ImageProcessor; forwardTouchEvents
 * removes it again and returns the result of that call.
 */
package app.camera.preview

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.camera.CameraController
import kotlin.math.abs

class ConfirmationDialogState private constructor(context: Context, cameraController: CameraController,  private val touchEventsForwarder: ImageProcessor) :
        View.OnTouchListener {
  /**
   * All gesture math reads and writes zoom through this object, never the controller directly.
   */
  private val zoomState: ZoomState = ZoomState(cameraController)
  private val scaleDetector: ScaleGestureDetector

  /**
   * Unregisters this listener from the forwarder it was added to in create.
   */
  fun forwardTouchEvents(): Boolean {
    return touchEventsForwarder.removeListener(this)
  }

  override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
    return scaleDetector.onTouchEvent(motionEvent)
  }

  /**
   * Inner class so it can reach zoomState of the enclosing instance.
   */
  private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {

      val zoomFactor = scaleGestureDetector.scaleFactor
      val minZoomLevel = zoomState.getMinScale()
      val maxZoomLevel = zoomState.getMaxScale()
      val currentZoomLevel = zoomState.getCurrentScale()
      // On a 1 to 10 scale this is 9/150 = 0.06.
      val lowerPaddingInZoomLevel = (maxZoomLevel - minZoomLevel) / 150f
      // The factor is nudged 3.3% further in its own direction: factor 1.1 at level 2 gives 1.1 ×
      // 2 × 1.033 = 2.2726, and factor 0.9 uses 0.967. A factor of exactly 1 leaves the level
      // unchanged.
      var expectedNewZoomLevel = zoomFactor * currentZoomLevel * (1f + Math.signum(zoomFactor - 1) * 0.033f)
      val diffBetweenCurrentAndExpected = abs(currentZoomLevel + lowerPaddingInZoomLevel - expectedNewZoomLevel)
      // An absolute value fails ">= 0" only when it is NaN, so this rejects only a NaN result.
      if (!(diffBetweenCurrentAndExpected >= 0f)) {
        return false
      }

      // Clamps the new level into the scale range.
      expectedNewZoomLevel = when {
        expectedNewZoomLevel <= minZoomLevel -> minZoomLevel
        expectedNewZoomLevel >= maxZoomLevel -> maxZoomLevel
        else -> expectedNewZoomLevel
      }

      // Returns false and skips the controller when clamping leaves the level where it was, for
      // example when pinching past the maximum.
      if (expectedNewZoomLevel == zoomState.getCurrentScale()) {
        return false
      } else {
        zoomState.applyZoomScale(expectedNewZoomLevel)
        return true
      }
    }

    /**
     * A gesture starts only when the controller reports a real zoom range, because only then does
     * getMaxScale return 10 instead of 1.
     */
    override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
      return zoomState.getMaxScale() > zoomState.getMinScale()
    }
  }

  /**
   * Keeps no zoom of its own. Each call reads the controller's current, minimum and maximum zoom
   * afresh.
   */
  private class ZoomState(private val cameraController: CameraController) {
    private val minScale = 1f

    /**
     * Maps the controller zoom from its min to max range onto the 1 to max scale.
     */
    fun getCurrentScale(): Float {
     return TouchListenerFactory.interpolate(
             cameraController.getZoomLevel(),
             cameraController.getMinZoomLevel(),
             cameraController.getMaxZoomLevel(),
              minScale,
              getMaxScale(),
     )
    }

    /**
     * The scale runs from 1 to 10 whenever the controller zoom can change at all.
     */
    fun getMaxScale(): Float {
     return if (cameraController.getMaxZoomLevel() > cameraController.getMinZoomLevel()) {
        10f
      } else {
        minScale
      }
    }

    fun getMinScale(): Float {
      return minScale
    }

    /**
     * Example: scale 5.5 with a controller range of 1 to 8 gives (5.5 − 1) / 9 = 0.5, then 1 + 7 ×
     * 0.5 = 4.5.
     */
    fun applyZoomScale(zoomFactor: Float) {
      val mappedZoomLevel =
         TouchListenerFactory.interpolate(
              zoomFactor,
              minScale,
              getMaxScale(),
              cameraController.getMinZoomLevel(),
              cameraController.getMaxZoomLevel(),
         )
     // Clamps again so float rounding in the mapping cannot push the value outside the
     // controller's range.
     val newZoomLevel = when {
        mappedZoomLevel < cameraController.getMinZoomLevel() -> cameraController.getMinZoomLevel()
        mappedZoomLevel > cameraController.getMaxZoomLevel() -> cameraController.getMaxZoomLevel()
        else -> mappedZoomLevel
      }
      cameraController.setZoomLevel(newZoomLevel)
    }
  }

  companion object TouchListenerFactory {
    /**
     * Linear map of mappedValue from the range min to max onto the range zoomLevel to maxZoom.
     */
    private fun interpolate(
      mappedValue: Float,
      min: Float,
      max: Float,
      zoomLevel: Float,
      maxZoom: Float,
    ): Float {
      require(min <= mappedValue || mappedValue <= max)
      require(min < max) {"from low should be < from high"}
      require(zoomLevel < maxZoom) {"to low should be < to high"}

      // The endpoints return the target bounds exactly, with no float arithmetic.
      return when (mappedValue) {
        min -> zoomLevel
        max -> maxZoom
        else -> {
          val sum = (mappedValue - min) / (max - min)
          zoomLevel + (maxZoom - zoomLevel) * sum
        }
      }
    }

    /**
     * Registers the new instance so the forwarder can pass it touch events.
     */
    fun create(context: Context, cameraController: CameraController, touchEventsForwarder: ImageProcessor): ConfirmationDialogState {
      val captureBottomButtonState =
              ConfirmationDialogState(context, cameraController, touchEventsForwarder)
      touchEventsForwarder.addListener(captureBottomButtonState)
      return captureBottomButtonState
    }
  }

  init {
    // The detector is created once per instance and keeps the listener for its whole life.
    scaleDetector = ScaleGestureDetector(context, ScaleListener())
  }
}
