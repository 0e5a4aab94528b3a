package app.canvas.widgets

import kotlin.math.abs
import kotlin.math.atan2
import net.cydalio.geo.MutableRectF
import net.cydalio.logger.Lumber

/**
 * Used to facilitate a view being dragged, clamping over the bounds of a parent view
 */
class BoundedDragController(
  private var containerWidth: Int,
  private var containerHeight: Int
) {
  /**
   * Bounds are the resting rectangle; drags move it only through offsetX and offsetY, so left,
   * top, right and bottom are bounds plus offset.
   */
  val bounds = MutableRectF()
  private var offsetX = 0f
  private var offsetY = 0f
  private val snapAngles = listOf(0, 45, 90, 135, 180, 225, 270, 315, 360)
  private var touchX = 0f
  private var touchY = 0f

  private fun computeTouchAngle(): Int {
    val centerX = bounds.centerX
    val centerY = bounds.centerY
    // atan2 is called as (x, y) rather than (y, x), so 0 degrees points straight up and angles
    // grow clockwise, e.g. a touch directly right of center gives 90.
    val oY = -(touchY - centerY) // Flip to account for screen coordinate system with origin Top-Left
    val oX = touchX - centerX
    val radians = atan2(oX, oY)
    var degrees = Math.toDegrees(radians.toDouble())
    // atan2 returns -180..180; shifting negatives gives 0..360, e.g. -90 becomes 270.
    if (degrees < 0) {
      degrees += 360
    }
    return degrees.toInt()

  }

  private fun coerceInRange(value: Float, min: Float, max: Float) : Float {
    // If the view is larger than the container, min exceeds max and coerceIn would throw, so the
    // range collapses to the single value min.
    val maxCoerce = if (min <= max) {
      max
    } else {
      Lumber.warn("Min: $min > max: $max! Coercing max to be min")
      min
    }
    return value.coerceIn(min, maxCoerce)
  }

  private fun clampOffsetX(xOffset : Float) {
    // Keeps the offset so the view stays inside the container: left can reach 0 and right can
    // reach containerWidth, e.g. bounds 20..70 in width 100 allows -20..30.
    offsetX = coerceInRange(xOffset, -bounds.left, containerWidth - bounds.right)
  }

  private fun clampOffsetY(yOffset : Float) {
    offsetY = coerceInRange(yOffset, -bounds.top, containerHeight - bounds.bottom)
  }

  val bottom: Float
    get() = top + bounds.height

  val left: Float
    get() = bounds.left + offsetX

  val right: Float
    get() = left + bounds.width

  val top: Float
    get() = bounds.top + offsetY

  // The position of our top-left corner relative to the width
  val relativeX: Float
    get() = offsetX / containerWidth

  // The position of our top-left corner relative to the height
  val relativeY: Float
    get() = offsetY / containerHeight

  val snapAngle: Int?
    get() {
      val angle = computeTouchAngle()
      // 360 is listed so angles near the top from the left side, such as 350, snap to 360 rather
      // than 315.
      val snap = snapAngles.minByOrNull { abs(angle - it) }
      return snap?.let {
        // Map 360 to equivalent 0 angle
        if (it == 360) {
          0
        } else {
          it
        }
      }
    }

  /**
   * Start with an [originX] and [originY] value, i.e., where the [MotionEvent]
   * that we're chasing started
   */
  fun dragTo(originX: Float, originY: Float, currX: Float, currY: Float) {
    touchX = currX
    touchY = currY
    // Offsets are total distance from the gesture start, not per-event deltas, so each call
    // replaces the previous offset.
    val xOffset = currX - originX
    val yOffset = currY - originY
    clampOffsetX(xOffset)
    clampOffsetY(yOffset)
  }

  fun rescale(scaleFactor: Float, newContainerWidth: Int, newContainerHeight: Int) {
    // The new width and height are assigned first, so the scaled offsets are clamped against the
    // new container size.
    containerWidth = newContainerWidth
    containerHeight = newContainerHeight
    clampOffsetX(offsetX * scaleFactor)
    clampOffsetY(offsetY * scaleFactor)

  }
}
