/*
 * Decodes a cached image file into a bitmap sized for a target box, then turns it to match its
 * EXIF orientation tag. The file is opened twice through the two-level cache, once for pixels and
 * once for EXIF, so any requested deletion has to wait until both reads end.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.io.InputStream
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.logger.Lumber

object ExifBitmapLoader {
  fun load(
    targetWidth: Int, targetHeight: Int, extraScalingAboutCenter: Float,
    fileName: String, twoLevelCache: TwoLevelCache,
    cacheDirectory: CacheDirectory, deleteFileOnCompletion: Boolean
  ): Bitmap? {
    try {
      return decodeAndRotate(targetWidth, targetHeight, extraScalingAboutCenter, fileName, twoLevelCache, cacheDirectory)
    } finally {
      // This runs in finally, so the file is deleted even when decoding returns null or throws. It
      // comes after rotateByExif because that step reopens the same file.
      if (deleteFileOnCompletion) {
        twoLevelCache.delete(fileName, cacheDirectory)
      }
    }
  }

  private fun decodeAndRotate(
    targetWidth: Int, targetHeight: Int, extraScalingAboutCenter: Float, fileName: String,
    twoLevelCache: TwoLevelCache, cacheDirectory: CacheDirectory
  ): Bitmap? {
    val scaled = decodeScaled(targetWidth, targetHeight, extraScalingAboutCenter, fileName, twoLevelCache, cacheDirectory)
    return if (scaled == null) scaled else rotateByExif(scaled, fileName, twoLevelCache, cacheDirectory)
  }

  private fun decodeScaled(
    targetWidth: Int, targetHeight: Int, extraScalingAboutCenter: Float, fileName: String,
    twoLevelCache: TwoLevelCache, cacheDirectory: CacheDirectory
  ): Bitmap? {
    // AT_LEAST sampling keeps the decoded image no smaller than the target, and scaleToFit below
    // does the exact fit.
    val options = BitmapDecodeOptions.SamplingOptions(
      targetWidth, targetHeight,
      BitmapDecodeOptions.SamplingOptions.Bound.AT_LEAST, -1
    )
    val bitmap = twoLevelCache.loadBitmap(
      fileName, cacheDirectory,
      false, options
    ) ?: return null

    return BitmapScaler.scaleToFit(bitmap, targetWidth, targetHeight, extraScalingAboutCenter)
  }

  private fun rotateByExif(
    bitmap: Bitmap, fileName: String, twoLevelCache: TwoLevelCache,
    cacheDirectory: CacheDirectory
  ): Bitmap {
    val inputStream: InputStream?
    try {
      inputStream = twoLevelCache.openStream(fileName, cacheDirectory)
    } catch (ioe: IOException) {
      Lumber.logger.d(ioe)
      // If the stream can't be opened, the image is returned unrotated rather than lost.
      return bitmap
    }

    if (inputStream == null) {
      return bitmap
    }

    var value = bitmap
    try {
      inputStream.use {
        val exif = ExifInterface(inputStream)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
          // Returning from inside use still closes the stream.
          return bitmap
        }

        val rotation: Int
        // Only the three pure rotations map to an angle, and every other orientation value,
        // mirrored ones included, yields 0.
        rotation = when (orientation) {
          ExifInterface.ORIENTATION_ROTATE_90 -> 90
          ExifInterface.ORIENTATION_ROTATE_180 -> 180
          ExifInterface.ORIENTATION_ROTATE_270 -> 270
          else -> 0
        }

        if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
          return bitmap
        }

        val matrix = Matrix().apply { preRotate(rotation.toFloat()) }
        // A 90 or 270 degree turn swaps the dimensions, so a 400x300 bitmap becomes 300x400.
        value = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
      }
    } catch (e: IOException) {
      // After a read error, value is still the unrotated input unless the rotated copy was already
      // built.
      Lumber.logger.d(e)
    }
    return value
  }
}
