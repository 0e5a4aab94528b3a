/*
 * Draws a source bitmap, unscaled at the origin, into a new ARGB_8888 bitmap (square by default)
 * after a caller-supplied transformation of the canvas.
 */
package app.camera.preview

import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapDrawer {

  fun render(
      sourceBitmap: Bitmap,
      targetBitmapWidth: Int,
      targetBitmapHeight: Int = targetBitmapWidth,
      canvasTransformation: (Canvas) -> Unit
  ): Bitmap {

    val resultBitmap = Bitmap.createBitmap(targetBitmapWidth, targetBitmapHeight, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(resultBitmap)

    val before = canvas.save()
    canvasTransformation(canvas)
    // Anything the transformation places outside the target bounds is clipped away.
    canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
    canvas.restoreToCount(before)

    return resultBitmap
  }

}
