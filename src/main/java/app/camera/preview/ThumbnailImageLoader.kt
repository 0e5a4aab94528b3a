/*
 * Shows the newest device image as a thumbnail in an ImageView, or a tinted placeholder when there
 * is none. create starts a LatestImageProvider at once, with this object as its callback. Each
 * descriptor it reports is decoded at reduced size in onDescriptorReady and then closed. stop ends
 * the provider's observation.
 */
package app.camera.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.ui.viewext.ThemeColors
import net.cydalio.camera.R

class ThumbnailImageLoader private constructor(private val imageView: ImageView) : LatestImageProvider.LoadCallback {

  private val loader = LatestImageProvider(imageView.context, this)

  private val fallbackDrawable: Drawable? by lazy {
    ContextCompat.getDrawable(imageView.context, R.drawable.image)
  }

  init {
    // Start loading the latest image
    loader.start()
  }

  private fun decodeBitmap(fileDescriptor: ParcelFileDescriptor): Bitmap? {
    return try {
      val options = BitmapFactory.Options()
      options.inJustDecodeBounds = true
      BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, options)

      val imageWidth = options.outWidth
      val imageHeight = options.outHeight
      if (imageWidth == 0 || imageHeight == 0) {
        return null
      }

      // Compares the larger side of the view with the smaller side of the image on a log2 scale.
      // The bitmap is only subsampled when the image's value is higher.
      val targetLog2 = roundedLog2(imageView.height.coerceAtLeast(imageView.width))
      val imageLog2 = roundedLog2(imageWidth.coerceAtMost(imageHeight))

      options.inJustDecodeBounds = false
      if (imageLog2 > targetLog2) {
        options.inSampleSize = imageLog2 - targetLog2
      }

      BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, options)
    } catch (e: IllegalArgumentException) {
      null
    } finally {
      // Runs on every path, including the early null return, so each descriptor received is closed
      // here.
      fileDescriptor.close()
    }
  }

  override fun onDescriptorReady(fileDescriptor: ParcelFileDescriptor?) {
    val bitmap = fileDescriptor?.let(::decodeBitmap)
    // Covers both a null descriptor and a failed decode; the lazily loaded placeholder is retinted
    // each time.
    if (bitmap == null) {
      fallbackDrawable?.setTint(ThemeColors.primaryIconColor(imageView.context))
      imageView.setImageDrawable(fallbackDrawable)
      imageView.setBackgroundColor(ThemeColors.foregroundColor(imageView.context))
    } else {
      imageView.setImageBitmap(bitmap)
    }
  }

  fun stop() {
    // Stop loading images
    loader.stop()
  }

  companion object Factory {
    /**
     * Returns log2(n) rounded to the nearest integer, or 0 when n is 0.
     */
    private fun roundedLog2(n: Int): Int {
      if (n==0) return 0
      // Example: 3000 gives a log2 of about 11.55, rounded to 12; 128 gives exactly 7.
      return Math.round(Math.log(n.toDouble()) / Math.log(2.0)).toInt()
    }

    fun create(imageView: ImageView) = ThumbnailImageLoader(imageView)
  }


}
