/*
 * Loads an image synchronously through Picasso, resized to a square of targetDimension and
 * optionally center-cropped.
 */
package app.util

import android.graphics.Bitmap
import android.net.Uri
import com.squareup.picasso.Picasso
import net.cydalio.logger.Lumber

class PicassoBitmapLoader(private val picasso: Picasso) {
    fun loadBitmap(uri: Uri, targetDimension: Int, centerCrop: Boolean): Bitmap? {
        return try {
            val callback = picasso.load(uri).resize(targetDimension, targetDimension)
            if (centerCrop) {
                callback.centerCrop()
            }
            // get blocks the calling thread; any failure is logged and gives null.
            callback.get()
        } catch (e: Exception) {
            Lumber.logger.logException(e)
            null
        }
    }
}
