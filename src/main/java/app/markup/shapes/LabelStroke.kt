/*
 * A ShapeArtist variant that always reports itself as filled and returns the text size given at
 * construction. It declares StrokeCallback, so its isSmoothingEnabled must come from ShapeArtist.
 */
package app.markup.shapes

import androidx.annotation.ColorInt

class LabelStroke(
  currentScale: Float,
  strokeWidth: Float,
  @ColorInt strokeColor: Int,
  private val textSize: Float,
  displayDensityDpi: Int,
  stateListener: StrokeStateListener,
) :
  ShapeArtist(
    currentScale,
    strokeWidth,
    strokeColor,
    displayDensityDpi,
    stateListener,
  ),
  StrokePointCollector.StrokeCallback {

  override fun isFilled(): Boolean? {
    return true
  }

  override fun getTextSize(): Float? {
    return textSize
  }
}
