/*
 * Prepares an in-memory bitmap for upload together with a 300x300 thumbnail, and optionally with
 * the original image read from a content URI. The original is loaded first, as an argument to
 * uploadBitmapWithThumbnail. Any failure while loading it only leaves originalBitmapFileInfo null
 * and does not fail the task.
 */
package app.markup2

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.FileExtension.ImageExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.logger.Lumber

internal class UriThumbnailTask(
        private val targetBackend: TargetBackend,
        private val appContext: AppContext,
        private val fullBitmap: Bitmap,
        private val originalImageUri: Uri?,
        private val maxUrlLength: Int,
        private val twoLevelCache: TwoLevelCache,
        private val putBitmapUpForPublicAccess: Boolean,
        private val latitude: Double?,
        private val longitude: Double?
) : ThumbnailTask {

    override fun create(): UploadPreparer.Wrappers {
        return UploadPreparer.uploadBitmapWithThumbnail(
                targetBackend = targetBackend,
                imageFormat = ImageExtension.JpegExtension,
                fullBitmap = fullBitmap,
                originalBitmapFileInfo = loadOriginalImage(originalImageUri),
                thumbnailWidth = 300,
                thumbnailHeight = 300,
                maxUrlLength = maxUrlLength,

                twoLevelCache = twoLevelCache,
                putBitmapUpForPublicAccess = putBitmapUpForPublicAccess,
                putFullBitmapInTempCache = true,
                latitude = latitude,
                longitude = longitude)
    }

    private fun loadOriginalImage(originalImageUri: Uri?): UploadPreparer.FileUploadInfoWrapper? {
        // Declared outside the try so that, if the delete below throws, the catch can still return
        // upload info that was already prepared.
        var result: UploadPreparer.FileUploadInfoWrapper? = null
        if (originalImageUri == null) {
            return null
        }
        return try {
            val resolver = appContext.context.contentResolver
            // openInputStream can return null; in that case nothing is prepared, but the file is
            // still deleted.
            val stream = resolver.openInputStream(originalImageUri)
            if (stream != null) {
                result = UploadPreparer.uploadImageStream(
                        targetBackend = targetBackend,
                        imageStream = stream,
                        imageFormat = ImageExtension.JpegExtension,
                        maxUrlLength = maxUrlLength,
                        twoLevelCache = twoLevelCache,
                        latitude = latitude,
                        longitude = longitude,
                        cacheImage = false)
            }
            // The URI's path is treated as a local file and deleted after reading, whether or not
            // a stream was opened.
            originalImageUri.path?.let { File(it).delete() }
            result
        } catch (e: Exception) {
            // Any exception is logged and swallowed, and whatever was prepared so far is returned,
            // possibly null.
            Lumber.e(e)
            result
        }
    }
}
