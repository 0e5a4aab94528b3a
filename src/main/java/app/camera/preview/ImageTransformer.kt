/*
 * Turns the newest frame of an ImageReader into a square bitmap of targetDim pixels, optionally
 * drawn through a matrix, and hands it to an ImageCallback.
 */
package app.camera.preview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ImageReader
import android.os.Build

@TargetApi(Build.VERSION_CODES.KITKAT)
class ImageTransformer(
    private val targetDim: Int,
    private val txMatrix: Matrix?,
    private val callback: ImageCallback
) {

  fun transformImage(reader: ImageReader) {
    try {
      // Nothing reaches the callback when no image is available or decoding returns null; only
      // OutOfMemoryError leads to onError.
      readBitmap(reader)?.let { bitmap ->
        BitmapDrawer.render(bitmap, targetDim) { canvas ->
          txMatrix?.let(canvas::setMatrix)
        }.also(callback::onSuccess)
      }
    } catch (e: OutOfMemoryError) {
      callback.onError()
    }
  }

  companion object {

    private fun readBitmap(imageReader: ImageReader) =
        imageReader.acquireLatestImage()
            ?.run {
              try {
                // Only the first plane's bytes are copied and decoded with BitmapFactory; the
                // finally block closes the image even if decoding throws.
                planes[0]
                    .buffer
                    .run {
                      ByteArray(remaining())
                          .also { get(it) }
                          .let { BitmapFactory.decodeByteArray(it, 0, it.size, null) }
                    }
              } finally {
                close()
              }
            }
  }

  interface ImageCallback {
    fun onSuccess(transformedBitmap: Bitmap)
    fun onError()
  }

}
