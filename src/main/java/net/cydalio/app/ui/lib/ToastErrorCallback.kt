/*
 * Photo callback that reports an error as a short toast instead of producing a photo; cancel and
 * bitmap events are ignored.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import androidx.annotation.StringRes
import net.cydalio.app.R
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import app.camera.ResultHandlerGenerator

class ToastErrorCallback(
    private val toaster: Toaster,
    @StringRes private val stringResId: Int
) : ResultHandlerGenerator.PhotoCallback {

    companion object {
        fun fromCacheException(toast: Toaster, e: CacheException): ToastErrorCallback {
            // Maps the cache failure to a message: specific text for a missing disk cache or a
            // full disk, a generic retry message otherwise.
            val stringId = when (e) {
                is DiskCacheNotAvailable -> R.string.fw_disk_cache_not_available
                is DiskOutOfSpace -> R.string.fw_disk_out_of_space
                else -> R.string.fw_try_again_later
            }
            return ToastErrorCallback(toast, stringId)
        }
    }

    override fun onCancelled() {
    }

    /**
     * Shows the toast when a file name is requested and returns null rather than a name.
     */
    override fun getFileName(): String? {
        toaster.showShortMessageById(stringResId)
        return null
    }

    override fun onBitmapReady(bitmap: Bitmap) {
    }

}
