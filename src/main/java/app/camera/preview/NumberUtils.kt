/*
 * Small numeric helpers: clamping, range and ordering checks that throw IllegalArgumentException,
 * and percentage scaling.
 */
package app.camera.preview

object NumberUtils {
  fun clamp(value: Long, min: Long, max: Long): Long {
    // clamp(15, 0, 10) gives 10; if min exceeds max the result is always min.
    return Math.max(min, Math.min(max, value))
  }

  fun checkInRange(value: Float, min: Float, max: Float) {
    if (value < min || value > max) {
      throw IllegalArgumentException("Value($value) not in [$min, $max]")
    }
  }

  fun checkLessThan(smallerValue: Float, largerValue: Float, smallerValueNameForErrorMessage: String, largerValueNameForErrorMessage: String) {
    if (smallerValue >= largerValue) {
      throw IllegalArgumentException("$smallerValueNameForErrorMessage ($smallerValue) should be < $largerValueNameForErrorMessage ($largerValue)")
    }
  }

  fun percentOf(baseMeasure: Int, percentage: Float): Float {
    // percentOf(200, 25f) gives 2.0 * 25 = 50.0.
    return (baseMeasure / 100.0f) * percentage
  }
}
