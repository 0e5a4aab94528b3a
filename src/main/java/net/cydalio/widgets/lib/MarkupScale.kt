/*
 * Splits a requested scale for a fixed-size markup into baseScale, capped at a fit scale, and
 * overflowScale for the rest, so displayScale is always their product.
 */
package net.cydalio.widgets.lib

import app.widgets.GeometryMath

class MarkupScale(
  private val markupWidth: Int,
  private val markupHeight: Int) {

  var overflowScale = 1.0f
    private set

  var baseScale = 1.0f
    private set

  /**
   * Fixed from the constructor size: each axis compares its length with twice that length capped
   * at 2000, and the smaller ratio wins; a 600-wide markup compares against 1200.
   */
  private val fitScale = computeFitScale(
    pixelPerfectWidth = markupWidth,
    pixelPerfectHeight = markupHeight)

  val displayScale: Float
    get() = overflowScale * baseScale

  fun updateScale(newMarkupDisplayWidth: Int, newMarkupDisplayHeight: Int) {
      val newScale = GeometryMath.getDiagonalScaleRatio(
        markupWidth.toFloat(),
        markupHeight.toFloat(),
        newMarkupDisplayWidth.toFloat(),
        newMarkupDisplayHeight.toFloat())
      setScale(newScale)
  }

  fun setScale(scale: Float) {
    val fitScale = fitScale
    // With fitScale 2, a scale of 3 gives base 2 and overflow 1.5, while a scale of 1.5 gives base
    // 1.5 and overflow 1.
    if (scale > fitScale) {
      baseScale = fitScale
      overflowScale = scale / fitScale
    } else {
      baseScale = scale
      overflowScale = 1.0f
    }
  }

  companion object {
    private fun computeFitScale(pixelPerfectWidth: Int, pixelPerfectHeight: Int): Float {
      val width = pixelPerfectWidth.toFloat()
      val height = pixelPerfectHeight.toFloat()

      return Math.min(
        GeometryMath.getScaleRatio(width, Math.min(2.0f * width, 2000.0f)),
        GeometryMath.getScaleRatio(height, Math.min(2.0f * height, 2000.0f)))
    }
  }
}
