/*
 * Declares a ShapeArtist that adds nothing of its own and passes every constructor argument
 * through unchanged.
 */
package app.markup.shapes

import androidx.annotation.ColorInt

class DefaultStroke(
  currentScale: Float,
  strokeWidth: Float,
  @ColorInt strokeColor: Int,
  displayDensityDpi: Int,
  stateListener: StrokeStateListener,
) :
  ShapeArtist(
    currentScale,
    strokeWidth,
    strokeColor,
    displayDensityDpi,
    stateListener,
  )
