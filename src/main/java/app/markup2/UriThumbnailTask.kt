package app.markup2

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.FileExtension.Category.ImageExtension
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

    /**
     * Thumbnail is bounded to 300x300 and built from the in-memory bitmap; the scaled original
     * comes from the URI and may be null.
     */
    override fun create(): UploadPreparer.UploadSet {
        return UploadPreparer.uploadBitmapWithThumbnail(
                targetBackend = targetBackend,
                fileExtension = ImageExtension.JpegExtension,
                fullBitmap = fullBitmap,
                scaledImageInfo = loadOriginalImage(originalImageUri),
                scaledImageWidth = 300,
                scaledImageHeight = 300,
                maxUrlLength = maxUrlLength,

                twoLevelCache = twoLevelCache,
                putBitmapUpForPublicAccess = putBitmapUpForPublicAccess,
                onScaledCopyLandscape = true,
                latitude = latitude,
                longitude = longitude)
    }

    /**
     * Returns null when there is no URI, when the resolver yields no stream, or when preparing the
     * stream throws before a result is set.
     */
    private fun loadOriginalImage(originalImageUri: Uri?): UploadPreparer.UploadFileInfo? {
        var result: UploadPreparer.UploadFileInfo? = null
        if (originalImageUri == null) {
            return null
        }
        return try {
            val resolver = appContext.context.contentResolver
            val stream = resolver.openInputStream(originalImageUri)
            if (stream != null) {
                result = UploadPreparer.uploadImageStream(
                        targetBackend = targetBackend,
                        stream = stream,
                        fileExtension = ImageExtension.JpegExtension,
                        maxUrlLength = maxUrlLength,
                        twoLevelCache = twoLevelCache,
                        latitude = latitude,
                        longitude = longitude,
                        false)
            }
            // The source file is deleted after reading, even when no stream was opened; the URI's
            // path is treated as a local file path.
            originalImageUri.path?.let { File(it).delete() }
            result
        } catch (e: Exception) {
            Lumber.e(e)
            result
        }
    }
}
