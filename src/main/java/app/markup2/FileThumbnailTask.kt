/*
 * Prepares a cached file for upload as a full JPEG image plus a 300x300 thumbnail, returned as one
 * Wrappers result with no original. The thumbnail bitmap is decoded from a separate cached
 * thumbnail file when one is named, and from the full file otherwise. The full file's stream is
 * then prepared with the given coordinates, while the thumbnail is prepared without any.
 */
package app.markup2

import java.io.FileNotFoundException
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.FileExtension.ImageExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.ExifBitmapLoader

internal class FileThumbnailTask(
        private val targetBackend: TargetBackend,
        private val fullFileName: String,
        private val cachedThumbFileName: String? = null,
        private val fullFileCacheDirectory: CacheDirectory,
        private val maxUrlLength: Int,
        private val twoLevelCache: TwoLevelCache,
        private val thumbBitmapExtraScalingAboutCenter: Float,
        private val latitude: Double?,
        private val longitude: Double?
) : ThumbnailTask {

    override fun create(): UploadPreparer.Wrappers {
        // Extra scaling about the center applies only when a cached thumbnail name is set and
        // non-empty; in every other case the scale stays 1.0.
        val bitmapScale = if (cachedThumbFileName.isNullOrEmpty()) 1.0f else thumbBitmapExtraScalingAboutCenter
        val bitmap = ExifBitmapLoader.load(
                targetWidth = 300, targetHeight = 300,
                extraScalingAboutCenter = bitmapScale,
                fileName = cachedThumbFileName ?: fullFileName,
                twoLevelCache = twoLevelCache,
                cacheDirectory = fullFileCacheDirectory,
                deleteFileOnCompletion = false)

        val fileInputStream = twoLevelCache.openStream(fullFileName, fullFileCacheDirectory)
        // Either a failed decode or a missing full file aborts the task before anything is
        // prepared for upload.
        if (bitmap == null || fileInputStream == null) {
            throw FileNotFoundException("$fullFileName in $fullFileCacheDirectory")
        }

        val originalImageInfo = UploadPreparer.uploadImageStream(
                targetBackend = targetBackend,
                imageStream = fileInputStream,
                imageFormat = ImageExtension.JpegExtension,
                maxUrlLength = maxUrlLength,
                twoLevelCache = twoLevelCache,
                latitude = latitude,
                longitude = longitude,
                cacheImage = true)

        val thumbnailInfo = UploadPreparer.uploadBitmap(
                targetBackend = targetBackend,
                imageFormat = ImageExtension.JpegExtension,
                bitmap = bitmap,
                putBitmapUpForPublicAccess = true,
                maxUrlLength = maxUrlLength,
                twoLevelCache = twoLevelCache,
                putBitmapInMemoryCache = false,
                latitude = null,
                longitude = null)

        return UploadPreparer.Wrappers(
                original = null,
                full = originalImageInfo,
                thumb = thumbnailInfo)
    }
}
