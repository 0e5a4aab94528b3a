/*
 * Collects stroke points with a minimum spacing of dpi/16 pixels. addPoint always appends.
 * updateLastPoint either appends a point, moves a trailing provisional point, or drops that point
 * when it comes too close to the previous fixed point. After every change, the callback decides
 * validity, which fires onValid or onEmpty. onPointsChanged or onPointsCleared fires only when the
 * point count changed.
 */
package app.markup.shapes

import app.widgets.GeometryMath
import app.widgets.MarkupGeometry
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class StrokePointCollector(
  displayDensityDpi: Int,
  private val stateListener: StrokeStateListener,
  private val callback: StrokeCallback,
) {
  private val pointsValue = arrayListOf<MutablePointF2D>()
  /**
   * The spacing is the dpi divided by 16 as a float. For example, 480 dpi gives a minimum distance
   * of 30 pixels.
   */
  private val minDistance = 1 * displayDensityDpi / 16f
  /**
   * When true, the last point is fixed and the next far-enough update appends a new point. When
   * false, the last point is provisional and the next update moves it.
   */
  private var lastPointSkipped = true
  var isValid = false
    private set

  val points: List<PointF2D>
    get() = pointsValue

  fun getPoints(scale: Float): List<PointF2D> = MarkupGeometry.scalePoints(pointsValue, scale)

  fun addPoint(x: Float, y: Float) {
    pointsValue.add(MutablePointF2D(x, y))
    updateState(true)
  }

  fun resetSkip() {
    lastPointSkipped = true
  }

  fun updateLastPoint(x: Float, y: Float) {
    // The old size is saved so that moving a point in place does not count as a change in the
    // points.
    val oldSize = pointsValue.size
    if (pointsValue.isEmpty()) {
      pointsValue.add(MutablePointF2D(x, y))
      lastPointSkipped = false
    } else if (pointsValue.size == 1 || lastPointSkipped) {
      val lastPoint = pointsValue.last()
      if (GeometryMath.distanceBetweenCoords(lastPoint.x, lastPoint.y, x, y) >= minDistance) {
        pointsValue.add(MutablePointF2D(x, y))
        lastPointSkipped = false
      }
    } else {
      // The distance is measured from the point before the provisional one. For example, with a
      // minimum of 30, moving to 40 pixels from it moves the point there, while moving to 10
      // pixels removes the point and sets skipping again.
      val lastRealPoint = pointsValue[pointsValue.size - 2]
      if (GeometryMath.distanceBetweenCoords(lastRealPoint.x, lastRealPoint.y, x, y) >= minDistance) {
        pointsValue.last().set(x, y)
      } else {
        pointsValue.removeAt(pointsValue.size - 1)
        lastPointSkipped = true
      }
    }

    updateState(pointsValue.size != oldSize)
  }

  fun undoPoint(): Boolean {
    if (pointsValue.isEmpty()) return false

    pointsValue.remove(pointsValue.last())
    updateState(true)
    return true
  }

  /**
   * Validity is always re-evaluated through the callback before the listener hears about any
   * change in the points.
   */
  private fun updateState(pointsChanged: Boolean) {
    setValid(callback.isSmoothingEnabled())

    if (pointsChanged) {
      if (pointsValue.isEmpty()) {
        stateListener.onPointsCleared()
      } else {
        stateListener.onPointsChanged()
      }
    }
  }

  private fun setValid(valid: Boolean) {
    isValid = valid
    if (valid) {
      stateListener.onValid()
    } else {
      stateListener.onEmpty()
    }
  }

  fun interface StrokeCallback {
    fun isSmoothingEnabled(): Boolean
  }

  companion object
}
