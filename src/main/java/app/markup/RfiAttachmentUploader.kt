/*
 * Turns user-chosen photos and existing media into RFI attachment create ops, then applies them to
 * a UiChangeAgent in one batch. The two public entry points wrap private workers in Single.create,
 * so all work runs on each subscription. Each worker loops over its inputs and builds one
 * RfiAttachmentOp.Create per handled item, through RfiAttachmentUploadFactory or the attachment
 * factories and repository. It records analytics for each item, collects the ops in a list, and
 * calls applyUiChanges once after the loop before emitting Unit. The flattened-attachment save is
 * handed unchanged to the RfiAttachmentSaver default.
 */
package app.markup

import android.graphics.Bitmap
import app.markup2.FileThumbnailTask
import app.markup2.ImageLoader
import app.markup2.ImageUploadOption
import app.markup2.RfiAttachmentFactory
import app.markup2.RfiAttachmentUploadFactory
import app.markup2.UriThumbnailTask
import app.rx.SubscriptionUtils
import app.util.CacheKeys
import app.util.PicassoBitmapLoader
import events.RfiAttachmentOp
import forms.RfiAttachmentRepository
import forms.RfiAttachmentSaver
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.PhotoAttachmentKind
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID

class RfiAttachmentUploader : RfiAttachmentSaver {

  override fun saveRfiAttachments(
    picassoBitmapLoader: PicassoBitmapLoader,
    appContext: AppContext,
    userId: Long,
    rfiId: UUID,
    projectId: UUID,
    targetBackend: TargetBackend,
    photoDataList: List<ImageUploadOption>,
    twoLevelCache: TwoLevelCache,
    curator: UiChangeAgent,
    analytics: AnalyticsTracker2,
    isoFormatter: DateTimeFormatter,
    capturedMediaSessionManager: MediaTracker
  ): Single<Unit> {
    // The subscriber is passed into the worker so that the worker decides when to emit success.
    return Single.create {
      attachNewPhotosOnSubscribe(
        curator = curator,
        photoDataList = photoDataList,
        picassoBitmapLoader = picassoBitmapLoader,
        appContext = appContext,
        twoLevelCache = twoLevelCache,
        projectId = projectId,
        rfiId = rfiId,
        targetBackend = targetBackend,
        userId = userId,
        isoFormatter = isoFormatter,
        analytics = analytics,
        capturedMediaSessionManager = capturedMediaSessionManager,
        subscriber = it
      )
    }
  }

  override fun saveFlattenedAttachment(
    bitmap: Bitmap,
    attachment: RfiAttachment,
    userId: Long,
    backend: TargetBackend,
    cache: TwoLevelCache,
    curator: UiChangeAgent
  ): Single<Unit> {
    // Defers entirely to the interface's default implementation.
    return super.saveFlattenedAttachment(bitmap, attachment, userId, backend, cache, curator)
  }

  override fun saveExistingMedia(
    existingMedia: List<ExistingMedia>,
    userId: Long,
    rfiId: UUID,
    projectId: UUID,
    targetBackend: TargetBackend,
    curator: UiChangeAgent,
    isoFormatter: DateTimeFormatter,
    twoLevelCache: TwoLevelCache,
    analytics: AnalyticsTracker2
  ): Single<Unit> {
    // As with new photos, the subscriber is handed to the worker, which emits once after applying
    // all ops.
    return Single.create {
      attachExistingMediaOnSubscribe(
        existingMedia = existingMedia,
        curator = curator,
        twoLevelCache = twoLevelCache,
        projectId = projectId,
        rfiId = rfiId,
        isoFormatter = isoFormatter,
        userId = userId,
        targetBackend = targetBackend,
        analytics = analytics,
        subscriber = it
      )
    }
  }

  //region Intermediary functions

  private fun attachExistingMediaOnSubscribe(
    existingMedia: List<ExistingMedia>,
    curator: UiChangeAgent,
    twoLevelCache: TwoLevelCache,
    projectId: UUID,
    rfiId: UUID,
    isoFormatter: DateTimeFormatter,
    userId: Long,
    targetBackend: TargetBackend,
    analytics: AnalyticsTracker2,
    subscriber: SingleSubscriber<in Unit>
  ) {
    // Ops are collected here and applied only after the loop. If building an op throws partway
    // through, none of the earlier ops reach the curator.
    val attachmentOps = LinkedList<RfiAttachmentOp.Create>()
    // Iterate on the RFI attachment data
    for (media in existingMedia) {
      // The cache key is the file name taken from the media's full URL, and the lookup is limited
      // to the TEMP cache directory.
      val fileName = CacheKeys.extractFileName(media.fullUrl)
      val cacheDirectory = CacheDirectory.TEMP
      val existingFile = twoLevelCache.getUri(
        fileName, cacheDirectory
      )
      // The branch depends on whether the file is still cached. A cache miss builds the attachment
      // from the media metadata alone, while a hit reuses the cached file for upload.
      val attachmentOp: RfiAttachmentOp.Create = if (existingFile == null) {
        // Create the attachment from the media, we don't have the file anymore
        RfiAttachmentFactory.createAttachmentFromMedia(
          existingMedia = media,
          projectId = projectId,
          rfiId = rfiId,
          isoFormatter = isoFormatter,
          userId = userId
        )
      } else {
        // We still have the file cached
        val thumbFileName = media.thumbUrl?.let { CacheKeys.extractFileName(it) }
        // Cached photos get an upload op whose FileThumbnailTask reads the full file from TEMP,
        // limits URLs to 255 characters and scales the thumbnail by 2.0 about its center. Any
        // other media type becomes a file attachment that points at its full URL.
        when (media.type) {
          FileInfo.Type.PHOTO -> RfiAttachmentUploadFactory.instance.createRfiAttachmentUpload(
            kind = RfiAttachment.Kind.EXISTING_PHOTO,
            projectId = projectId,
            rfiId = rfiId,
            userId = userId,
            modelId = media.modelId,
            isoFormatter = isoFormatter,
            filesForUploadCreator = FileThumbnailTask(
              targetBackend = targetBackend,
              fullFileName = fileName,
              cachedThumbFileName = thumbFileName,
              fullFileCacheDirectory = cacheDirectory,
              maxUrlLength = 255,
              twoLevelCache = twoLevelCache,
              thumbBitmapExtraScalingAboutCenter = 2.0f,
              latitude = media.latitude,
              longitude = media.longitude
            )
          )
          else -> {
            // One timestamp serves both the attachment's creation time and the op's millisecond
            // batch number.
            val now = DateTime()
            RfiAttachmentOp.Create(
              RfiAttachmentRepository.instance.createExistingFileAttachment(
                isoFormatter = isoFormatter,
                currentDateTime = now,
                fullFileUrl = media.fullUrl,
                projectId = projectId,
                rfiId = rfiId,
                userId = userId,
                existingFileId = media.modelId
              ),
              userId,
              now.millis
            )
          }
        }
      }

      // Attachment tracking
      when (media.type) {
        // Photos log an attachment-opened event with the EXISTING kind plus an RFI-selected event.
        // Every other media type logs only an RFI-opened event.
        FileInfo.Type.PHOTO -> {
          analytics.trackAttachmentOpened(
            projectId = projectId,
            attachmentId = attachmentOp.rfiAttachment.id,
            attachmentLocation = MediaEntryPoint.RFI,
            kind = PhotoAttachmentKind.EXISTING,
            is360Photo = false
          )
          analytics.trackRfiSelected(rfiId = rfiId, projectId = projectId)
        }
        else -> analytics.trackRfiOpened(rfiId = rfiId, projectId = projectId)
      }

      // Add to the list of ops
      attachmentOps += attachmentOp
    }

    // Apply all the ops now
    curator.applyUiChanges(attachmentOps)
    // Success is emitted once for the whole batch, and only while the subscriber is still
    // subscribed. An empty media list still calls applyUiChanges with no ops and then emits.
    if (SubscriptionUtils.isSubscribed(subscriber)) {
      subscriber.onSuccess(Unit)
    }
  }

  /**
   * Handles photos picked by URI. Each photo is loaded, paired with a thumbnail and upload task,
   * turned into a NEW_PHOTO create op and tracked, then all ops are applied together.
   */
  private fun attachNewPhotosOnSubscribe(
    curator: UiChangeAgent,
    photoDataList: List<ImageUploadOption>,
    picassoBitmapLoader: PicassoBitmapLoader,
    appContext: AppContext,
    twoLevelCache: TwoLevelCache,
    projectId: UUID,
    rfiId: UUID,
    userId: Long,
    isoFormatter: DateTimeFormatter,
    targetBackend: TargetBackend,
    analytics: AnalyticsTracker2,
    capturedMediaSessionManager: MediaTracker,
    subscriber: SingleSubscriber<in Unit>
  ) {
    val attachmentOps = mutableListOf<RfiAttachmentOp.Create>()
    for (photoData in photoDataList) {
      // Only WithUri options are handled, and any other ImageUploadOption produces no op and no
      // tracking.
      when (photoData) {
        is ImageUploadOption.WithUri -> {
          // Loading returns both a path and the decoded bitmap. The path becomes the thumbnail
          // task's original image URI, and the bitmap becomes its full image.
          val (path, bitmap) = ImageLoader.loadBitmapFromUri(
            picassoBitmapLoader = picassoBitmapLoader,
            centerCrop = photoData.centerCrop,
            optimizedImageDimension = photoData.optimizedImageDimension,
            uri = photoData.uri,
            appContext = appContext,
            twoLevelCache = twoLevelCache
          )
          // Crop, size, URL length and public-access settings come from each option, and location
          // fields stay null when the option has no location.
          val thumbnailTask = UriThumbnailTask(
            targetBackend = targetBackend,
            appContext = appContext,
            fullBitmap = bitmap,
            originalImageUri = path,
            maxUrlLength = photoData.maxUrlLength,
            twoLevelCache = twoLevelCache,
            putBitmapUpForPublicAccess = photoData.putBitmapUpForPublicAccess,
            latitude = photoData.location?.latitude,
            longitude = photoData.location?.longitude
          )
          // Make the attachment upload
          val attachmentOp = RfiAttachmentUploadFactory.instance.createRfiAttachmentUpload(
            kind = RfiAttachment.Kind.NEW_PHOTO,
            projectId = projectId,
            rfiId = rfiId,
            userId = userId,
            isoFormatter = isoFormatter,
            filesForUploadCreator = thumbnailTask
          )
          // Tracking
          analytics.trackAttachmentOpened(
            projectId = projectId,
            attachmentId = attachmentOp.rfiAttachment.id,
            attachmentLocation = MediaEntryPoint.RFI,
            kind = PhotoAttachmentKind.NEW,
            is360Photo = false
          )
          // Registers the new attachment's id and device creation time with the media tracker
          // under the RFI entry point. It runs before the op is applied, because the attachment
          // already exists on the op object.
          capturedMediaSessionManager.track(
            attachmentId = attachmentOp.rfiAttachment.id,
            deviceCreatedAt = attachmentOp.rfiAttachment.deviceCreatedAt,
            location = MediaEntryPoint.RFI
          )
          analytics.trackRfiSelected(rfiId = rfiId, projectId = projectId)
          // Add to the list of ops
          attachmentOps += attachmentOp
        }
      }
    }
    // Apply all the ops now
    curator.applyUiChanges(attachmentOps)
    // Same emission rule as for existing media: a single Unit is emitted after every op is
    // applied, and only if the subscriber is still subscribed.
    if (SubscriptionUtils.isSubscribed(subscriber)) {
      subscriber.onSuccess(Unit)
    }
  }

  //endregion
}
