/*
 * Opens a cached file and hands its stream to UploadPreparer.uploadPdf, which prepares it for
 * upload into the destination cache directory (TEMP unless another is given).
 */
package app.markup2

import java.io.FileNotFoundException
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.models.lib.TargetBackend

/**
 * Loads a file from [fullFileName] in [fullFileCacheDirectory],
 * and Prepares the file for uploading.
 */
internal class FileCacheLoader(
        private val targetBackend: TargetBackend,
        private val fullFileName: String,
        private val fullFileCacheDirectory: CacheDirectory,
        private val maxUrlLength: Int,
        private val twoLevelCache: TwoLevelCache,
        private val destinationDirectory: CacheDirectory = CacheDirectory.TEMP
) {

    fun loadToDestination(): UploadPreparer.FileUploadInfoWrapper {
        // A missing cache entry fails fast with a FileNotFoundException naming both the file and
        // its directory, before any upload preparation starts.
        val fileInputStream = twoLevelCache.openStream(fullFileName, fullFileCacheDirectory)
                ?: throw FileNotFoundException("$fullFileName in $fullFileCacheDirectory")

        return UploadPreparer.uploadPdf(
                targetBackend = targetBackend,
                pdfStream = fileInputStream,
                maxUrlLength = maxUrlLength,
                twoLevelCache = twoLevelCache,
                destinationCacheDir = destinationDirectory)
    }
}
