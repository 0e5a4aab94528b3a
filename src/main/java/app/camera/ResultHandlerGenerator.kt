/*
 * Produces PhotoCallback instances that take a Bitmap or a cancellation and may supply a file
 * name. It also reports a request code and an image count.
 */
package app.camera

import android.graphics.Bitmap

interface ResultHandlerGenerator {

  interface PhotoCallback {
    fun onBitmapReady(bitmap: Bitmap)
    fun onCancelled()
    fun getFileName(): String?
  }

  fun createCallback(): PhotoCallback
  fun getRequestCode(): Int
  fun getImageCount(): Int
}
