/*
 * Fits a bitmap into a new ARGB_8888 bitmap of the target size: it scales uniformly by the smaller
 * ratio, centres along the other axis, zooms again about the target centre and draws over a
 * background colour.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import kotlin.math.abs
import kotlin.math.min

object BitmapScaler {
  // Scale and maintain aspect ratio given a desired width and height
  fun scaleToFit(
    source: Bitmap,
    targetWidth: Int,
    targetHeight: Int,
    extraScalingAboutCenter: Float,
    canvasBackgroundColor: Int = Color.WHITE
  ): Bitmap {
    // When nothing would change, the source instance itself is returned rather than a copy.
    if (source.width == targetWidth &&
      source.height == targetHeight &&
      abs(extraScalingAboutCenter - 1) <= 0.01f
    ) {
      return source
    }

    val scaleX = (targetWidth.toFloat() / source.width)
    val scaleY = (targetHeight.toFloat() / source.height)
    val scale = min(scaleX, scaleY)
    val matrix = Matrix()
    matrix.postScale(scale, scale, 0f, 0f)

    // A 100×200 source into 300×300 gives scaleX 3 and scaleY 1.5, so it scales by 1.5 and shifts
    // right by (300 - 150) / 2 = 75.
    when {
      scaleX < scaleY -> {
        matrix.postTranslate(0f, (targetHeight - (scaleX * source.height)) / 2)
      }
      scaleY < scaleX -> {
        matrix.postTranslate((targetWidth - (scaleY * source.width)) / 2, 0f)
      }
    }

    // scale x and y again by a factor
    matrix.postScale(
      extraScalingAboutCenter,
      extraScalingAboutCenter,
      targetWidth.toFloat() / 2,
      targetHeight.toFloat() / 2
    )

    val scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(scaledBitmap)
    canvas.drawColor(canvasBackgroundColor)
    canvas.drawBitmap(source, matrix, null)

    return scaledBitmap
  }
}
