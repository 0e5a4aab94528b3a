package app.camera.preview

import android.view.TextureView
import kotlin.math.abs
import kotlin.math.max

/**
 * Returns the side length if the view is square or nearly square, otherwise null
 */
internal fun TextureView.squareDimensionIfPossible(): Int? {
  return when {
    width == height -> {
      width
    }
    // For example 1080 by 1075 counts as square with side 1080.
    abs(width - height) < 8 -> { // sizes within 8px of each other count as square
      max(width, height)
    }
    else -> {
      null
    }
  }
}
