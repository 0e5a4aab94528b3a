/*
 * Decodes an image behind a content URI into a bitmap by copying its stream into a temporary file
 * in the ephemeral cache. It then decodes that file either through the Picasso loader with centre
 * crop or through the EXIF-aware loader, and removes the file. The result pairs the caller's
 * original URI with the bitmap. A stream that cannot be opened and a failed decode both end in
 * IOException.
 */
package app.markup2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import app.util.PicassoBitmapLoader
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.ExifBitmapLoader
import java.io.IOException
import java.util.UUID

object ImageLoader {
    @SuppressLint("NewApi")
    fun loadBitmapFromUri(picassoBitmapLoader: PicassoBitmapLoader, centerCrop: Boolean, optimizedImageDimension:Int,
                          uri: Uri, appContext: AppContext, twoLevelCache: TwoLevelCache): Pair<Uri, Bitmap> {
        try {
            val inputStream = appContext.context.contentResolver.openInputStream(uri)
                    ?: throw IOException("$uri : couldn't find the file")

            // Copy the content into a temporary cache file and decode the bitmap from there
            val fileName = UUID.randomUUID().toString();
            val cacheDirectory = CacheDirectory.EPHEMERAL
            twoLevelCache.putStream(fileName, cacheDirectory, inputStream, true)
            val imageUri = twoLevelCache.getUri(fileName,cacheDirectory)
            val bitmap = if(centerCrop) {
                // If the cache gives no URI for the file, the bitmap stays null and the method
                // ends in the IOException below.
                if(imageUri != null) {
                    picassoBitmapLoader.loadBitmap(imageUri, optimizedImageDimension, true)
                } else { null }
            } else {
                ExifBitmapLoader.load(optimizedImageDimension, optimizedImageDimension, 1f, fileName, twoLevelCache, cacheDirectory, false)
            }

            twoLevelCache.delete(fileName, cacheDirectory)
            if (bitmap == null) {
                throw IOException("$uri : not a valid image file")
            }
            return Pair(uri, bitmap)
        } catch (e: OutOfMemoryError) {
            throw OutOfContiguousSpace(e)
        }
    }
}
