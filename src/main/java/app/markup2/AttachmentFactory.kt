/*
 * Turns either a remote file URL or a picked file into two sync events: an optional attachment
 * upload and a bubble-attachment create event. Both public entry points delegate to
 * buildAttachmentPair. For image MIME types, it calls a caller-supplied lambda to get a cached
 * copy of the file and tries to build a photo attachment from it. If no photo results, it falls
 * back to a plain attachment bubble that only references the file URL. The lambda is evaluated
 * only for images, so other files cause no cache lookup, download or copy on the photo path.
 */
package app.markup2

import access.BubbleFactory
import app.cydalio.view.PickedFileInfo
import app.sync2.TileDownloader
import app.util.CacheKeys
import events.AttachmentSync
import events.BubbleSync
import forms.AttachmentOperations
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.ExifBitmapLoader
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

object AttachmentFactory {

    /**
     * Where the extractor placed the file, and whether buildAttachmentPair must delete it after
     * the photo attempt, whatever that attempt's outcome.
     */
    private data class CachedFileInfo(
        val cacheDir: CacheDirectory,
        val cachedFileName: String,
        val deleteAfterAttemptToCreateAsPhoto: Boolean
    )

    /**
     * The first element is non-null only when the photo path succeeded, while the second is
     * non-null on every path. existingAttachmentId reaches only the fallback bubble; a photo
     * result carries fresh ids from AttachmentWithBubbleCreator.
     */
    private fun buildAttachmentPair(
        existingAttachmentId: UUID?,
        fileName: String?,
        fileUrl: String,
        fileMimeType: String?,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,
        cachedFileInfoExtractor: () -> CachedFileInfo?,
        onBubbleCreatedAsAttachment: () -> Unit = {}
    ): Pair<AttachmentSync.AttachmentUpload?, BubbleSync.BubbleAttachmentCreate> {
        val isImage = CacheKeys.isImageMimeType(fileMimeType)

        var attachmentToUpload: AttachmentSync.AttachmentUpload? = null
        var attachmentCreate: BubbleSync.BubbleAttachmentCreate? = null

        // Images are tried as a photo attachment first; otherwise the file is attached by its URL
        val cachedInfo = if (isImage) cachedFileInfoExtractor() else null
        // A null from the extractor means no usable local copy, so control goes straight to the
        // URL fallback.
        if (cachedInfo != null) {
            val result = createPhotoPair(
                cacheDir = cachedInfo.cacheDir,
                cachedFileName = cachedInfo.cachedFileName,
                userId = userId,
                taskId = taskId,
                projectId = projectId,
                targetBackend = targetBackend,
                isoFormatter = isoFormatter,
                appContext = appContext,
                attachmentsEngineer = attachmentsEngineer,
                twoLevelCache = twoLevelCache
            )
            // createPhotoPair returns null when the image could not be decoded or any Exception
            // was thrown, leaving both values null here.
            attachmentToUpload = result?.first
            attachmentCreate = result?.second

            // Cleanup runs after the attempt whether or not it produced a pair. A failed delete is
            // swallowed so it cannot stop the fallback below.
            if (cachedInfo.deleteAfterAttemptToCreateAsPhoto) {
                try {
                    twoLevelCache.delete(cachedInfo.cachedFileName, cachedInfo.cacheDir)
                } catch (e: Exception) {
                }
            }
        }

        // Reached for non-images, for a null extractor result, and for a failed photo attempt. The
        // hook runs before the bubble is built and is a no-op by default.
        if (attachmentCreate == null) {
            onBubbleCreatedAsAttachment()

            val attachmentBubble = BubbleFactory.newAttachmentBubble(fileName, fileUrl, userId, taskId, projectId, currentDateTime, isoFormatter)
            // The fallback event carries no upload files; the bubble points at fileUrl, and the
            // batch number is currentDateTime in epoch milliseconds.
            attachmentCreate = BubbleSync.BubbleAttachmentCreate(
                bubble = attachmentBubble,
                apiUserId = userId,
                apiBatchNumber = currentDateTime.millis,
                existingAttachmentId = existingAttachmentId,
                thumbFileToBeUploaded = null,
                fullFileToBeUploaded = null,
                originalFileToBeUploaded = null
            )
        }

        return Pair(attachmentToUpload, attachmentCreate)
    }

    /**
     * Decodes the cached file through ExifBitmapLoader with 1200 by 1200 arguments and turns the
     * bitmap into a photo attachment plus photo bubble. Returns null if the loader yields null or
     * any Exception is thrown. Errors such as OutOfMemoryError are not Exceptions and pass
     * through.
     */
    private fun createPhotoPair(
        cacheDir: CacheDirectory,
        cachedFileName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        attachmentsEngineer: AttachmentOperations,
        twoLevelCache: TwoLevelCache
    ): Pair<AttachmentSync.AttachmentUpload?, BubbleSync.BubbleAttachmentCreate>? {
        try {
            val image = ExifBitmapLoader.load(1200, 1200, 1f, cachedFileName, twoLevelCache, cacheDir, false)
            if (image != null) {
                val cachedFile = twoLevelCache.getUri(cachedFileName, cacheDir)
                // The thumbnail task gets the decoded bitmap and the cache URI of the untouched
                // original, with no location and no public access.
                val uploadFileCreator = UriThumbnailTask(targetBackend = targetBackend,
                    appContext = appContext,
                    fullBitmap = image,
                    originalImageUri = cachedFile,
                    maxUrlLength = 255,
                    twoLevelCache = twoLevelCache,
                    putBitmapUpForPublicAccess = false,
                    latitude = null,
                    longitude = null)

                return AttachmentWithBubbleCreator.createAttachmentAndBubble(
                    bubbleKind = Bubble.Kind.PHOTO,
                    attachmentKind = Attachment.Kind.PHOTO,
                    projectId = projectId,
                    taskId = taskId,
                    userId = userId,
                    latitude = null,
                    longitude = null,
                    isoFormatter = isoFormatter,
                    attachmentsEngineer = attachmentsEngineer,
                    filesForUploadCreator = uploadFileCreator)
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Looks only in the TEMP cache, under a name derived from the URL. The extractor does not
     * check that the file exists and never asks for deletion, so an uncached image fails in the
     * loader and ends in the URL fallback.
     */
    fun createFromUrl(
        attachmentId: UUID,
        fileName: String?,
        fileUrl: String,
        mimeType: String? = null,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations
    ): Pair<AttachmentSync.AttachmentUpload?, BubbleSync.BubbleAttachmentCreate> {
        val cacheDirectory = CacheDirectory.TEMP
        val cachedFileName = CacheKeys.buildUrlFileName(fileUrl)

        // An explicit mimeType wins. Otherwise the type is read from the cached file, and stays
        // null when nothing is cached under that name.
        val effectiveMimeType = mimeType ?: run {
            val cachedFile = twoLevelCache.getUri(cachedFileName, cacheDirectory)
            if (cachedFile != null) {
                CacheKeys.getMimeType(appContext.context.contentResolver, cachedFile, fileName)
            } else null
        }

        return buildAttachmentPair(
            existingAttachmentId = attachmentId,
            fileName = fileName,
            fileUrl = fileUrl,
            fileMimeType = effectiveMimeType,
            userId = userId,
            taskId = taskId,
            projectId = projectId,
            targetBackend = targetBackend,
            currentDateTime = currentDateTime,
            isoFormatter = isoFormatter,
            appContext = appContext,
            twoLevelCache = twoLevelCache,
            attachmentsEngineer = attachmentsEngineer,
            cachedFileInfoExtractor = { CachedFileInfo(cacheDirectory, cachedFileName, false) }
        )
    }

    /**
     * Returns null for a URL that BubbleFactory rejects, before any cache or network work.
     * Otherwise it never links an existing attachment.
     */
    fun createFromFileInfo(
        fileInfo: PickedFileInfo,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter,
        okHttpClient: OkHttpClient,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,
        fileDownloader: TileDownloader
    ): Pair<AttachmentSync.AttachmentUpload?, BubbleSync.BubbleAttachmentCreate>? {
        if (!BubbleFactory.isValidUrl(fileInfo.fileUrl)) {
            return null
        }

        // For images, the extractor copies the file into the EPHEMERAL cache and marks that copy
        // for deletion. When the URL fallback is taken, the hook copies the file into TEMP instead
        // and discards the returned name.
        return buildAttachmentPair(
            existingAttachmentId = null,
            fileName = fileInfo.fileName,
            fileUrl = fileInfo.fileUrl,
            fileMimeType = fileInfo.fileMimeType,
            userId = userId,
            taskId = taskId,
            projectId = projectId,
            targetBackend = targetBackend,
            currentDateTime = currentDateTime,
            isoFormatter = isoFormatter,
            appContext = appContext,
            twoLevelCache = twoLevelCache,
            attachmentsEngineer = attachmentsEngineer,
            cachedFileInfoExtractor = {
                val cacheDirectory = CacheDirectory.EPHEMERAL

                if (fileInfo.fileUriStr == null) {
                    // Without a local URI, the file is downloaded into the ephemeral cache under a
                    // name derived from its URL.
                    val cachedFileName = CacheKeys.buildUrlFileName(fileInfo.fileUrl)
                    fileDownloader.downloadFile(
                        fileInfo.fileUrl,
                        cachedFileName,
                        okHttpClient,
                        twoLevelCache,
                        cacheDirectory
                    )
                    // Success is judged by whether the cache now holds the file, not by anything
                    // the downloader returns.
                    if (twoLevelCache.getUri(cachedFileName, cacheDirectory) != null) {
                        CachedFileInfo(cacheDirectory, cachedFileName, true)
                    } else null
                } else {
                    // With a local URI, the content is copied into the ephemeral cache; a null
                    // name means the copy failed, which leads to the fallback.
                    val cachedFileName = CacheFileHelper.cacheFileFromUri(
                        appContext,
                        twoLevelCache,
                        fileInfo.fileUriStr,
                        fileInfo.fileUrl,
                        cacheDirectory
                    )
                    cachedFileName?.let { CachedFileInfo(cacheDirectory, it, true) }
                }
            },
            onBubbleCreatedAsAttachment = {
                CacheFileHelper.cacheFileFromUri(
                    appContext,
                    twoLevelCache,
                    fileInfo.fileUriStr,
                    fileInfo.fileUrl,
                    CacheDirectory.TEMP
                )
            }
        )
    }
}
