/*
 * Prepares a cached video and a 300x300 thumbnail for upload, returned as a Wrappers result. The
 * video stream is prepared first, and the cached video file is deleted afterwards even if that
 * step throws. The thumbnail comes from a cached thumbnail file when one is named; otherwise it is
 * scaled from the supplied descriptor bitmap. If neither is available, the task fails after the
 * video work is already done.
 */
package app.markup2

import android.graphics.Bitmap
import java.io.FileNotFoundException
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.FileExtension.ImageExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.BitmapDecodeOptions

internal class VideoThumbnailTask(
        private val targetBackend: TargetBackend,
        private val cachedThumbFileName: String? = null,
        private val fullFileCacheDirectory: CacheDirectory,
        private val maxUrlLength: Int,
        private val twoLevelCache: TwoLevelCache,
        private val videoDescriptorBitmap: Bitmap? = null,
        private val videoFileName: String
) : ThumbnailTask {

    override fun create(): UploadPreparer.Wrappers {
        val fileInputStream = twoLevelCache.openStream(videoFileName, fullFileCacheDirectory)
                ?: throw FileNotFoundException("$videoFileName in $fullFileCacheDirectory")

        val fullVideoUrl = try {
            UploadPreparer.uploadVideo(
                    targetBackend = targetBackend,
                    videoStream = fileInputStream,
                    maxUrlLength = maxUrlLength,
                    twoLevelCache = twoLevelCache)
        } finally {
            // Runs in finally, so the cached video is removed whether or not uploadVideo succeeds,
            // and a later retry cannot reopen it.
            twoLevelCache.delete(videoFileName, fullFileCacheDirectory)
        }

        // If a cached thumbnail name is set but loading it returns null, the chain still falls
        // back to the descriptor bitmap.
        val thumbnailBitmap = cachedThumbFileName
                ?.let { twoLevelCache.loadBitmap(it, fullFileCacheDirectory, false, BitmapDecodeOptions.FullImageOptions) }
                ?: videoDescriptorBitmap
                ?.let { UploadPreparer.createThumbnail(it, 300, 300) }
                ?: throw FileNotFoundException("video bitmap not available")

        // Uses the same settings as the image thumbnail: public access, no memory caching and no
        // coordinates.
        val thumbnailUri = UploadPreparer.uploadBitmap(
                targetBackend = targetBackend,
                imageFormat = ImageExtension.JpegExtension,
                bitmap = thumbnailBitmap,
                putBitmapUpForPublicAccess = true,
                maxUrlLength = maxUrlLength,
                twoLevelCache = twoLevelCache,
                putBitmapInMemoryCache = false,
                latitude = null,
                longitude = null)

        return UploadPreparer.Wrappers(
                original = null,
                full = fullVideoUrl,
                thumb = thumbnailUri)
    }
}
