package app.markup2

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import androidx.exifinterface.media.ExifInterface
import java.io.InputStream
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.exceptions.AndroidPermissionNotAcquiredException
import net.cydalio.app.lib.inModel
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.lib.FileExtension.ImageExtension
import net.cydalio.app.lib.UploadTargetBuilder
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.BitmapScaler
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.TargetBackendId
import app.util.CacheKeys
import app.cydalio.view.S3FileReference

/**
 * Helper object for preparing files (streams and bitmaps) for upload.
 *
 * This helper is responsible for:
 *  * Writing streams/bitmaps to cache as files with unique names.
 *  * Allocating upload targets (UUIDs and S3 URLs) to which bitmaps and streams can be uploaded.
 *
 * This does _not_ automatically enqueue items to be uploaded, or declare the urls as uploaded.
 * It only returns all the necessary data, including upload destination urls and information
 * about files in the local cache, and allows the caller to build data structures to track
 * future uploads.
 */
object UploadPreparer {
    private val uploadDirectory = CacheDirectory.UPLOAD
    private val tempDirectory = CacheDirectory.TEMP

    /**
     * Information about a file that has been written to the upload cache. The
     * [buildFileToBeUploaded] helper function fills a [FileToBeUploaded] record with all the
     * necessary information to queue the file for backend upload.
     */
    data class FileUploadInfoWrapper(
        val fileUploadInfo: S3FileReference,
        val regionId: TargetBackendId,
        val uploadCacheDirectory: CacheDirectory,
        val localFileName: String,
        val fileSize: Long
    ) {
        fun buildFileToBeUploaded(
            userId: Long,
            entityId: UUID,
            entityType: FileToBeUploaded.FileSourceEntityType,
            deleteSourceAfterUpload: Boolean = true
        ): FileToBeUploaded {
            return FileToBeUploaded(
                UUID.randomUUID(),
                fileUploadInfo.s3Bucket,
                fileUploadInfo.s3FileName,
                regionId = regionId,
                localCacheDirectory = uploadCacheDirectory.inModel(),
                localFileName = localFileName,
                deleteSourceAfterUpload = deleteSourceAfterUpload,
                apiUserId = userId,
                entityId = entityId,
                entityType = entityType
            )
        }
    }

    /**
     * A collection of [FileUploadInfoWrapper]s for the original, full-sized and thumbnail versions
     * of the same image.
     */
    data class Wrappers(
        val original: FileUploadInfoWrapper?,
        val full: FileUploadInfoWrapper,
        val thumb: FileUploadInfoWrapper
    )

    private fun writeGeoTag(
        latitude: Double?,
        longitude: Double?,
        fileName: String,
        directory: CacheDirectory,
        twoLevelCache: TwoLevelCache
    ) {
        /**
         * Geotagging is best effort: any failure is logged and the file is kept without location
         * data. Both coordinates must be present, since a lone latitude or longitude is ignored.
         */
        try {
            if (latitude != null && longitude != null) {
                twoLevelCache.openDiskDescriptor(fileName, directory)?.use { parcelFileDescriptor ->
                    val exifInterface = ExifInterface(parcelFileDescriptor.fileDescriptor)
                    exifInterface.setLatLong(latitude, longitude)
                    // Rewrites the file in place through the open descriptor, so the size read
                    // afterwards includes the added EXIF data.
                    exifInterface.saveAttributes()
                }
            }
        } catch (e: Exception) {
            Lumber.d(e)
        }
    }

    /**
     * Returns 0 when the cache reports no size, so a missing or failed write yields a zero-byte
     * record instead of an error.
     */
    private fun getCachedFileSize(twoLevelCache: TwoLevelCache, cacheFileName: String): Long {
        return twoLevelCache.getFileSize(cacheFileName, uploadDirectory) ?: 0L
    }

    private fun cacheBitmap(
        twoLevelCache: TwoLevelCache,
        fileName: String,
        directory: CacheDirectory,
        bitmap: Bitmap,
        imageFormat: ImageExtension
    ) {
        // JPEG uses the cache's default compression; PNG is written explicitly at quality 100.
        when (imageFormat) {
            is ImageExtension.JpegExtension -> {
                twoLevelCache.putBitmapInDisk(fileName, directory, bitmap)
            }
            is ImageExtension.PngExtension -> {
                twoLevelCache.putBitmapInDisk(fileName, directory, bitmap, Bitmap.CompressFormat.PNG, 100)
            }
        }
    }

    private fun uploadStream(
        targetBackend: TargetBackend,
        fileFormat: FileExtension,
        inputStream: InputStream,
        maxUrlLength: Int,
        twoLevelCache: TwoLevelCache,
        destinationCacheDir: CacheDirectory,
        cache: Boolean
    ): FileUploadInfoWrapper {
        // Closes the caller's stream once caching is done, whether or not it succeeds.
        return inputStream.use { stream ->
            val target = UploadTargetBuilder.buildUploadTarget(
                targetBackend,
                UUID.randomUUID().toString(),
                fileFormat,
                maxUrlLength
            )
            val cacheFileName = CacheKeys.buildUrlFileName(target.s3Url)

            // The stream is consumed here, so the optional second copy below is read back from the
            // upload cache rather than from the caller's stream.
            twoLevelCache.putStream(cacheFileName, uploadDirectory, stream, closeInputStreamOnFinish = true)
            if (cache) {
                // If the upload-cache file cannot be reopened, the extra copy is skipped without
                // error.
                twoLevelCache.openStream(cacheFileName, uploadDirectory)?.use { cacheStream ->
                    twoLevelCache.putStream(cacheFileName, destinationCacheDir, cacheStream, true)
                }
            }
            return@use FileUploadInfoWrapper(
                fileUploadInfo = target,
                regionId = targetBackend.id,
                uploadCacheDirectory = uploadDirectory,
                localFileName = cacheFileName,
                fileSize = getCachedFileSize(twoLevelCache, cacheFileName)
            )
        }
    }

    /**
     * Prepare an image stream (and no thumbnail) for upload.
     *
     * The image is cached to disk without scaling, and optionally copied to temp storage.
     *
     * @return the [FileUploadInfoWrapper] for the prepared file.
     */
    fun uploadImageStream(
        targetBackend: TargetBackend,
        imageStream: InputStream,
        imageFormat: ImageExtension,
        maxUrlLength: Int,
        twoLevelCache: TwoLevelCache,
        latitude: Double?,
        longitude: Double?,
        cacheImage: Boolean
    ): FileUploadInfoWrapper {
        return uploadStream(
            targetBackend,
            imageFormat,
            imageStream,
            maxUrlLength,
            twoLevelCache,
            tempDirectory,
            cacheImage
        ).let {
            // The geotag goes into the upload-cache copy only; the copy made in the destination
            // directory is written before this runs and so carries no location.
            writeGeoTag(latitude, longitude, it.localFileName, it.uploadCacheDirectory, twoLevelCache)
            it.copy(fileSize = getCachedFileSize(twoLevelCache, it.localFileName))
        }
    }

    /**
     * Prepare a full bitmap (and no thumbnail) for upload.
     *
     * The image is cached to disk without scaling.
     *
     * @param putBitmapUpForPublicAccess if true, the image is made public for access outside
     * the app.
     * @param putBitmapInMemoryCache if true, the image is cached in memory.
     *
     * @return the [FileUploadInfoWrapper] for the prepared file.
     */
    fun uploadBitmap(
        targetBackend: TargetBackend,
        imageFormat: ImageExtension,
        bitmap: Bitmap,
        putBitmapInMemoryCache: Boolean,
        maxUrlLength: Int,
        twoLevelCache: TwoLevelCache,
        putBitmapUpForPublicAccess: Boolean,
        latitude: Double?,
        longitude: Double?
    ): FileUploadInfoWrapper {
        // A fresh UUID per call keeps upload targets and cache file names from colliding between
        // images.
        val imageId = UUID.randomUUID().toString()
        val target = UploadTargetBuilder.buildUploadTarget(
            targetBackend,
            imageId,
            imageFormat,
            maxUrlLength
        )
        // The cache file name comes from the S3 URL, so the same key finds the file in the upload,
        // temp and memory caches.
        val cacheFileName = CacheKeys.buildUrlFileName(target.s3Url)

        cacheBitmap(twoLevelCache, cacheFileName, uploadDirectory, bitmap, imageFormat)
        // The temp copy below is written after geotagging and so holds no location; only the
        // upload copy is tagged.
        writeGeoTag(latitude, longitude, cacheFileName, uploadDirectory, twoLevelCache)
        cacheBitmap(twoLevelCache, cacheFileName, tempDirectory, bitmap, imageFormat)

        if (putBitmapInMemoryCache) {
            twoLevelCache.putBitmap(cacheFileName, bitmap, BitmapDecodeOptions.FullImageOptions)
        }

        if (putBitmapUpForPublicAccess) {
            try {
                twoLevelCache.saveBitmapToGallery(cacheFileName, bitmap)
            } catch (e: AndroidPermissionNotAcquiredException) {
                // Without the permission the image is simply not published.
            }
        }

        return FileUploadInfoWrapper(
            fileUploadInfo = target,
            regionId = targetBackend.id,
            uploadCacheDirectory = uploadDirectory,
            localFileName = cacheFileName,
            fileSize = getCachedFileSize(twoLevelCache, cacheFileName)
        )
    }

    /**
     * Prepare a bitmap and thumbnail for upload.
     *
     * The image's thumbnail is cached to disk and memory, and the bitmap itself is cached to disk,
     * and optionally into temp storage.
     *
     * @param putBitmapUpForPublicAccess if true, the full bitmap is made public for access outside
     * the app.
     * @param putFullBitmapInTempCache if true, the full bitmap is cached to temp disk storage.
     *
     * @return the [Wrappers] for the upload, consisting of the given original [FileUploadInfoWrapper],
     * the full bitmap [FileUploadInfoWrapper] and the thumbnail [FileUploadInfoWrapper].
     */
    fun uploadBitmapWithThumbnail(
        targetBackend: TargetBackend,
        imageFormat: ImageExtension,
        fullBitmap: Bitmap,
        originalBitmapFileInfo: FileUploadInfoWrapper? = null,
        thumbnailWidth: Int,
        thumbnailHeight: Int,
        maxUrlLength: Int,
        twoLevelCache: TwoLevelCache,
        putBitmapUpForPublicAccess: Boolean,
        putFullBitmapInTempCache: Boolean,
        latitude: Double?,
        longitude: Double?
    ): Wrappers {
        val imageId = UUID.randomUUID().toString()
        val target = UploadTargetBuilder.buildUploadTarget(
            targetBackend,
            imageId,
            imageFormat,
            maxUrlLength
        )
        // The thumbnail gets its own UUID and target so it uploads as a separate object from the
        // full image.
        val thumbId = UUID.randomUUID().toString()
        val thumbTarget = UploadTargetBuilder.buildUploadTarget(
            targetBackend,
            thumbId,
            imageFormat,
            maxUrlLength
        )
        val fullCacheKey = CacheKeys.buildUrlFileName(target.s3Url)
        val thumbCacheKey = CacheKeys.buildUrlFileName(thumbTarget.s3Url)

        // Full bitmap
        cacheBitmap(twoLevelCache, fullCacheKey, uploadDirectory, fullBitmap, imageFormat)
        // Tagging runs before the temp copy is written, so any temp copy, like the thumbnail,
        // carries no location.
        writeGeoTag(latitude, longitude, fullCacheKey, uploadDirectory, twoLevelCache)
        if (putFullBitmapInTempCache) {
            // Put a version in temp storage
            cacheBitmap(twoLevelCache, fullCacheKey, tempDirectory, fullBitmap, imageFormat)
        }

        if (putBitmapUpForPublicAccess) {
            try {
                twoLevelCache.saveBitmapToGallery(fullCacheKey, fullBitmap)
            } catch (e: AndroidPermissionNotAcquiredException) {
                // Without the permission the image is simply not published.
            }
        }

        // Thumbnail
        val thumbnail = BitmapScaler.scaleToFit(
            fullBitmap,
            thumbnailWidth,
            thumbnailHeight,
            1.0f
        )
        // The thumbnail is scaled from the full bitmap in memory, not from the written file, so it
        // is never geotagged.
        cacheBitmap(twoLevelCache, thumbCacheKey, uploadDirectory, thumbnail, imageFormat)
        cacheBitmap(twoLevelCache, thumbCacheKey, tempDirectory, thumbnail, imageFormat)
        // Put thumbnail into memory
        twoLevelCache.putBitmap(thumbCacheKey, thumbnail, BitmapDecodeOptions.FullImageOptions)

        // Sizes are read after all writes and geotagging, matching the bytes that will be
        // uploaded.
        val fullBitmapInfo = FileUploadInfoWrapper(
            fileUploadInfo = target,
            regionId = targetBackend.id,
            uploadCacheDirectory = uploadDirectory,
            localFileName = fullCacheKey,
            fileSize = getCachedFileSize(twoLevelCache, fullCacheKey)
        )
        val thumbInfo = FileUploadInfoWrapper(
            fileUploadInfo = thumbTarget,
            regionId = targetBackend.id,
            uploadCacheDirectory = uploadDirectory,
            localFileName = thumbCacheKey,
            fileSize = getCachedFileSize(twoLevelCache, thumbCacheKey)
        )
        // The original wrapper is passed through unchanged; this method neither writes nor checks
        // it.
        return Wrappers(originalBitmapFileInfo, fullBitmapInfo, thumbInfo)
    }

    /**
     * Prepare a video stream for upload.
     *
     * This always uploads the video as an MP4.
     *
     * @return the [FileUploadInfoWrapper] for the upload.
     */
    fun uploadVideo(
        targetBackend: TargetBackend,
        videoStream: InputStream,
        maxUrlLength: Int,
        twoLevelCache: TwoLevelCache
    ): FileUploadInfoWrapper {
        val fileFormat = FileExtension.VideoExtension.Mp4Extension
        // Video is always copied to temp storage as well as the upload cache.
        return uploadStream(targetBackend, fileFormat, videoStream, maxUrlLength, twoLevelCache, tempDirectory, true)
    }

    /**
     * Prepare a pdf stream for upload.
     *
     * @return the [FileUploadInfoWrapper] for the upload.
     */
    fun uploadPdf(
        targetBackend: TargetBackend,
        pdfStream: InputStream,
        maxUrlLength: Int,
        twoLevelCache: TwoLevelCache,
        destinationCacheDir: CacheDirectory
    ): FileUploadInfoWrapper {
        return uploadStream(
            targetBackend,
            FileExtension.PdfExtension,
            pdfStream,
            maxUrlLength,
            twoLevelCache,
            destinationCacheDir,
            true
        )
    }

    /**
     * Crops to fill the requested size, unlike the fit-scaling used in uploadBitmapWithThumbnail.
     * The source pixel config is kept when the source reports one.
     */
    fun createThumbnail(bitmap: Bitmap, thumbnailWidth: Int, thumbnailHeight: Int): Bitmap {
        val out = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight)
        val config = bitmap.config
        if (config != null) {
            out.config = config
        }
        return out
    }
}
