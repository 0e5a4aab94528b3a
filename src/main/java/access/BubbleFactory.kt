/*
 * Converts picked files, URLs, existing media, photos, panoramas, videos and drawn bitmaps into
 * attachment and bubble change records for one task, and builds the log bubbles that describe task
 * edits as text. Each public Single-returning function wraps a private emit method in
 * Single.create. That method builds an upload task or factory result, records analytics or
 * captured-media tracking where relevant, and passes the resulting SyncChange records to the
 * UiChangeAgent in one call before emitting success. Deletion and file replacement first look up
 * the caller's project role and run an access check. The object keeps no fields; every
 * collaborator arrives as a parameter.
 */
package access

import android.graphics.Bitmap
import app.cydalio.view.PickedFileInfo
import app.markup2.AttachmentFactory
import app.markup2.AttachmentWithBubbleCreator
import app.markup2.BubbleFromMediaFactory
import app.markup2.BubbleUploadFactory
import app.markup2.FileCacheLoader
import app.markup2.FileThumbnailTask
import app.markup2.FlattenedBubbleSingle
import app.markup2.ImageLoader
import app.markup2.ImageUploadOption
import app.markup2.PermissionGuard
import app.markup2.UriThumbnailTask
import app.markup2.VideoThumbnailTask
import app.rx.isActive
import app.sync2.TileDownloader
import app.util.PicassoBitmapLoader
import app.util.TextHelper
import events.AttachmentSync.AttachmentDelete
import events.BubbleSync.BubbleCreate
import events.BubbleSync.BubbleReplace
import events.BubbleSync.BubbleAttachmentCreate
import events.SyncChange
import forms.AttachmentOperations
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.NoCanDoException
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.PhotoAttachmentKind
import net.cydalio.app.lib.formatNumber
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.Bubble.Kind
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.Project
import net.cydalio.models.Task
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isAdminOrMember
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber

/**
 * Has no fields, so each call works only on its arguments and on the collaborators it is handed.
 */
object BubbleFactory {

    /**
     * Grants access to project admins and to the bubble's own author; anyone else gets a denial
     * naming ADMIN as the minimum role, so callers can report which role was lacking. Used by
     * deletion.
     */
    fun checkAdminAccess(
        userId: Long,
        role: ProjectUserRole,
        bubble: Bubble
    ): PermissionGuard.PermissionCheck {

        return when {
            // Example: a non-admin with userId 7 on a bubble whose userId is 7 is Allowed through
            // the author clause; the same role with userId 8 is Denied.
            role.isAdmin() || bubble.userId == userId -> PermissionGuard.PermissionCheck.Allowed
            else -> PermissionGuard.PermissionCheck.Denied.ForUserRole(
                role,
                minRequiredUserRole = ProjectUserRole.ADMIN
            )
        }
    }

    /**
     * Same shape as checkAdminAccess but the bar is lower: admins, members and the bubble's author
     * pass, and the denial names MEMBER as the minimum role. Used only by file replacement.
     */
    private fun checkMemberAccess(
        userId: Long,
        role: ProjectUserRole,
        bubble: Bubble
    ): PermissionGuard.PermissionCheck {

        return when {
            // Example: a member role passes whoever wrote the bubble, while a role that is neither
            // admin nor member passes only when bubble.userId equals userId.
            role.isAdminOrMember() || bubble.userId == userId -> PermissionGuard.PermissionCheck.Allowed
            else -> PermissionGuard.PermissionCheck.Denied.ForUserRole(
                role,
                minRequiredUserRole = ProjectUserRole.MEMBER
            )
        }
    }

    /**
     * Emits the files that could not be turned into an attachment, not the ones that succeeded, so
     * an empty list means every file was queued. Single.create runs the block again on each
     * subscription, so subscribing twice queues the changes twice.
     */
    fun uploadFiles(
        files: List<PickedFileInfo>,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,

        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,

        curator: UiChangeAgent,
        okHttpClient: OkHttpClient,
        fileDownloader: TileDownloader,
        attachmentsEngineer: AttachmentOperations,
        analytics: AnalyticsTracker2,
    ): Single<List<PickedFileInfo>> = Single.create { subscriber ->

        emitFileBubbles(
            files,
            curator,
            userId,
            taskId,
            projectId,
            targetBackend,
            isoFormatter,
            okHttpClient,
            appContext,
            twoLevelCache,
            attachmentsEngineer,
            fileDownloader,
            analytics,
            subscriber
        )

    }

    /**
     * Links a file already available at fileUrl under the given attachmentId to the task as a new
     * bubble. Emits Unit once the changes are applied; the work runs at subscription time, once
     * per subscription.
     */
    fun attachUploadedFile(
        attachmentId: UUID,
        fileName: String,
        fileUrl: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        curator: UiChangeAgent,

        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,

        analytics: AnalyticsTracker2,
    ): Single<Unit> = Single.create { subscriber ->

        emitExistingAttachment(
            attachmentId,
            fileName,
            fileUrl,
            userId,
            taskId,
            projectId,
            targetBackend,
            isoFormatter,
            appContext,
            twoLevelCache,
            attachmentsEngineer,
            analytics,
            curator,
            subscriber
        )
    }

    /**
     * Creates one bubble per existing media item, with location data kept, and emits Unit after
     * applying them all together. An empty list still applies an empty change list and succeeds.
     */
    fun syncExistingMedia(
        existingMedia: List<ExistingMedia>,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        curator: UiChangeAgent,

        isoFormatter: DateTimeFormatter,
        analytics: AnalyticsTracker2,
    ): Single<Unit> = Single.create { subscriber ->

        emitExistingMedia(
            existingMedia,
            curator,
            isoFormatter,
            projectId,
            taskId,
            userId,
            analytics,
            subscriber
        )
    }


    /**
     * Queues a drawing bubble built from the bitmap and emits only Unit; addDrawingBubble does the
     * same work but emits the new bubble's id.
     */
    fun addFullBitmapBubble(
        appContext: AppContext,
        fullBitmap: Bitmap,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
    ): Single<Unit> = Single.create { subscriber ->
        emitDrawingBubble(
            curator,
            isoFormatter,
            projectId,
            taskId,
            userId,
            targetBackend,
            appContext,
            fullBitmap,
            twoLevelCache,
            subscriber
        )
    }

    /**
     * Loads each chosen image, queues a photo attachment and bubble for it, and emits Unit after
     * the whole batch has been applied.
     */
    fun uploadPhotos(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        photoDataList: List<ImageUploadOption>,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker,
    ): Single<Unit> = Single.create { subscriber ->

        emitPhotoBubbles(
            photoDataList,
            curator,
            picassoBitmapLoader,
            appContext,
            twoLevelCache,
            projectId,
            taskId,
            userId,
            isoFormatter,
            attachmentsEngineer,
            targetBackend,
            analytics,
            capturedMediaSessionManager,
            subscriber
        )
    }

    /**
     * Queues a 360-photo attachment and bubble for a file that must already sit under fullFileName
     * in fullFileCacheDirectory; latitude and longitude may be null.
     */
    fun uploadPanorama(
        fullFileName: String,
        fullFileCacheDirectory: CacheDirectory,
        latitude: Double?,
        longitude: Double?,
        taskId: UUID,
        userId: Long,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        attachmentsEngineer: AttachmentOperations,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker,
    ): Single<Unit> = Single.create { subscriber ->

        emitPanoramaBubble(
            targetBackend,
            fullFileName,
            fullFileCacheDirectory,
            twoLevelCache,
            latitude,
            longitude,
            projectId,
            taskId,
            userId,
            isoFormatter,
            attachmentsEngineer,
            curator,
            analytics,
            capturedMediaSessionManager,
            subscriber
        )
    }

    /**
     * Identical to addFullBitmapBubble except that subscribers receive the id of the bubble
     * created, which lets a caller refer to the drawing straight away.
     */
    fun addDrawingBubble(
        appContext: AppContext,
        fullBitmap: Bitmap,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
    ): Single<UUID> = Single.create { subscriber ->

        emitDrawingBubbleId(
            isoFormatter,
            projectId,
            taskId,
            userId,
            targetBackend,
            appContext,
            fullBitmap,
            twoLevelCache,
            curator,
            subscriber
        )

    }

    /**
     * Queues a video attachment and bubble; videoDescriptorBitmap feeds the thumbnail task and
     * videoFileName names the file in cacheDir.
     */
    fun uploadVideo(
        videoFileName: String,
        videoDescriptorBitmap: Bitmap,
        latitude: Double?,
        longitude: Double?,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,
        cacheDir: CacheDirectory,
        curator: UiChangeAgent,
        capturedMediaSessionManager: MediaTracker,
    ): Single<Unit> = Single.create { subscriber ->

        emitVideoBubble(
            projectId,
            taskId,
            userId,
            latitude,
            longitude,
            isoFormatter,
            attachmentsEngineer,
            targetBackend,
            cacheDir,
            twoLevelCache,
            videoDescriptorBitmap,
            videoFileName,
            capturedMediaSessionManager,
            curator,
            subscriber
        )
    }

    /**
     * Deletes a bubble only if the user is an admin or its author, leaving a log bubble behind and
     * deleting the attachment when nothing else uses it.
     */
    fun deleteBubble(
        bubble: Bubble,
        userId: Long,
        curator: UiChangeAgent,
        appContext: AppContext,
        attachmentDao: AttachmentDao,
        projectUserDao: ProjectUserDao,
        capturedMediaSessionManager: MediaTracker,
    ): Single<Unit> = Single.create { subscriber ->

        emitBubbleDeletion(
            projectUserDao,
            bubble,
            userId,
            appContext,
            curator,
            attachmentDao,
            capturedMediaSessionManager,
            subscriber
        )
    }

    /**
     * All picked files share one timestamp, and all their changes go to the curator in a single
     * applyUiChanges call after the loop, so a batch is applied together or not at all from this
     * method's side.
     */
    private fun emitFileBubbles(

        files: List<PickedFileInfo>,
        curator: UiChangeAgent,
        userId: Long,
        taskId: UUID,
        projectId: UUID,

        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        okHttpClient: OkHttpClient,
        appContext: AppContext,

        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,
        fileDownloader: TileDownloader,
        analytics: AnalyticsTracker2,
        subscriber: SingleSubscriber<in List<PickedFileInfo>>,
    ) {

        // Taken once so every attachment and bubble in the batch carries the same creation time.
        val currentDateTime = DateTime.now()
        // Collects files for which AttachmentFactory returned null; this list becomes the Single's
        // value.
        val failedFiles = LinkedList<PickedFileInfo>()
        val changes = LinkedList<SyncChange>()

        // Example: for three files where only the second yields null, changes ends with up to four
        // entries (two pairs) and the emitted list is just the second file.
        files.forEach { file ->
            val fileUpload = AttachmentFactory.createFromFileInfo(
                file,
                userId,
                taskId,
                projectId,
                targetBackend,
                currentDateTime,
                isoFormatter,
                okHttpClient,
                appContext,
                twoLevelCache,
                attachmentsEngineer,
                fileDownloader
            )
            // A null result means this file produced nothing; the loop moves on instead of
            // aborting the batch.
            if (fileUpload == null) {
                failedFiles.add(file)
            } else {
                val fileAttachment = fileUpload.first
                val fileBubble = fileUpload.second

                // Only PHOTO and PHOTO_SPHERE bubbles are reported, as NEW media; other kinds,
                // including PHOTO_WITH_ANNOTATIONS, are queued silently.
                when (fileBubble.bubble.kind) {
                    Kind.PHOTO, Kind.PHOTO_SPHERE -> {
                        analytics.trackAttachmentOpened(
                            projectId,
                            fileBubble.bubble.id,
                            attachmentLocation = MediaEntryPoint.TASK,
                            kind = PhotoAttachmentKind.NEW,
                            is360Photo = fileBubble.bubble.kind == Kind.PHOTO_SPHERE
                        )

                    }
                    else -> {
                    }
                }

                // The attachment half of the pair may be null, so filterNotNull drops it and
                // leaves the bubble alone; when present, the attachment is listed before its
                // bubble.
                changes.addAll(
                    listOf(
                        fileAttachment,
                        fileBubble
                    ).filterNotNull()
                )
            }
        }

        // Called even when every file failed, in which case the list is empty.
        curator.applyUiChanges(changes)

        // Success is emitted only when isActive() returns true; the failed-files list is emitted
        // as built, with no copy.
        if (subscriber.isActive()) subscriber.onSuccess(failedFiles)
    }

    /**
     * Unlike emitFileBubbles, no null check is made on the factory result, so createFromUrl must
     * always return a pair here.
     */
    private fun emitExistingAttachment(
        attachmentId: UUID,
        fileName: String,
        fileUrl: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        attachmentsEngineer: AttachmentOperations,
        analytics: AnalyticsTracker2,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Unit>
    ) {
        val currentDateTime = DateTime.now()

        // Named arguments after the first three keep the long parameter list in the factory's
        // order; currentDateTime is read just before this call.
        val attachmentUpdate = AttachmentFactory.createFromUrl(
            attachmentId,
            fileName,
            fileUrl,
            userId = userId,
            taskId = taskId,
            projectId = projectId,
            targetBackend = targetBackend,
            currentDateTime = currentDateTime,
            isoFormatter = isoFormatter,
            appContext = appContext,
            twoLevelCache = twoLevelCache,
            attachmentsEngineer = attachmentsEngineer,
        )

        val attachment = attachmentUpdate.first
        val fileBubble = attachmentUpdate.second

        // Here PHOTO_WITH_ANNOTATIONS is also reported, and all three photo kinds are logged as
        // EXISTING media rather than NEW.
        when (fileBubble.bubble.kind) {
            Kind.PHOTO, Kind.PHOTO_WITH_ANNOTATIONS, Kind.PHOTO_SPHERE -> {
                analytics.trackAttachmentOpened(
                    projectId,
                    fileBubble.bubble.id,
                    attachmentLocation = MediaEntryPoint.TASK,
                    kind = PhotoAttachmentKind.EXISTING,
                    is360Photo = fileBubble.bubble.kind == Kind.PHOTO_SPHERE
                )

            }
            else -> {
            }
        }
        // Attachment and bubble go in one call; a null attachment is dropped by filterNotNull.
        curator.applyUiChanges(
            listOf(
                attachment,
                fileBubble
            ).filterNotNull()
        )

        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Each media item becomes a single BubbleAttachmentCreate change, so the change list is typed
     * to that class rather than to SyncChange.
     */
    private fun emitExistingMedia(
        existingMedia: List<ExistingMedia>,
        curator: UiChangeAgent,
        isoFormatter: DateTimeFormatter,
        projectId: UUID,
        taskId: UUID,
        userId: Long,
        analytics: AnalyticsTracker2,
        subscriber: SingleSubscriber<in Unit>
    ) {

        // Filled in input order and applied in one call after the loop.
        val changes = LinkedList<BubbleAttachmentCreate>()
        existingMedia.forEach { mediaItem ->

            val syncBubble = BubbleFromMediaFactory.createBubbleFromMedia(
                mediaItem,
                isoFormatter,
                includeLocationData = true,
                projectId,
                taskId,
                userId
            )

            // Photos and spheres taken from existing media are counted as EXISTING attachments;
            // other kinds are not reported.
            when (syncBubble.bubble.kind) {
                Kind.PHOTO, Kind.PHOTO_SPHERE -> {
                    analytics.trackAttachmentOpened(
                        projectId,
                        syncBubble.bubble.id,
                        attachmentLocation = MediaEntryPoint.TASK,
                        kind = PhotoAttachmentKind.EXISTING,
                        is360Photo = syncBubble.bubble.kind == Kind.PHOTO_SPHERE
                    )

                }
                else -> {
                }
            }

            changes.add(syncBubble)
        }

        // Runs even when existingMedia is empty, passing an empty list.
        curator.applyUiChanges(changes)

        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Builds a drawing bubble with no attachment and no location; the bitmap is handed to a
     * UriThumbnailTask that has no source uri.
     */
    private fun emitDrawingBubble(
        curator: UiChangeAgent,
        isoFormatter: DateTimeFormatter,
        projectId: UUID,
        taskId: UUID,
        userId: Long,
        targetBackend: TargetBackend,
        appContext: AppContext,
        fullBitmap: Bitmap,
        twoLevelCache: TwoLevelCache,
        subscriber: SingleSubscriber<in Unit>
    ) {

        // Arguments are the backend, context, bitmap, a null uri, a max URL length of 255 (the
        // same upper bound isValidUrl uses), the cache, no public access, and null latitude and
        // longitude.
        val uploadDataSingle = UriThumbnailTask(
            targetBackend,
            appContext,
            fullBitmap,
            null,
            255,
            twoLevelCache,
            putBitmapUpForPublicAccess = false,
            null,
            null,
        )

        // DRAWING_WITH_ANNOTATIONS is fixed here, and includeLocationData is false to match the
        // null coordinates.
        val bubbleUpload = BubbleUploadFactory.createBubbleUpload(
            isoFormatter,
            includeLocationData = false,
            Kind.DRAWING_WITH_ANNOTATIONS,
            longitude = null,
            latitude = null,
            projectId = projectId,
            taskId = taskId,
            userId = userId,
            filesForUploadCreator = uploadDataSingle
        )

        // A single change, so applyUiChange is used instead of the list form.
        curator.applyUiChange(bubbleUpload)

        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Every image becomes a PHOTO attachment and bubble; all pairs are collected and applied
     * together after the loop, then success is emitted once.
     */
    private fun emitPhotoBubbles(
        photoDataList: List<ImageUploadOption>,
        curator: UiChangeAgent,
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        projectId: UUID,
        taskId: UUID,
        userId: Long,
        isoFormatter: DateTimeFormatter,
        attachmentsEngineer: AttachmentOperations,
        targetBackend: TargetBackend,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker,
        subscriber: SingleSubscriber<in Unit>
    ) {

        // Holds photo and bubble changes in pairs, photo first, in the order of photoDataList.
        val changes = LinkedList<SyncChange>()

        // The when over photoData is used as a value, so Kotlin requires it to be exhaustive; it
        // compiles with only the WithUri branch, and any further ImageUploadOption subtype will
        // need its own branch here.
        photoDataList.forEach { photoData ->
            val uriPhoto = when (photoData) {
                is ImageUploadOption.WithUri -> photoData
            }
            // Returns the uri actually used together with the loaded bitmap, both of which go to
            // the thumbnail task below; centerCrop and the target dimension come from the option.
            val (uri, bitmap) = ImageLoader.loadBitmapFromUri(
                picassoBitmapLoader,
                centerCrop = uriPhoto.centerCrop,
                uriPhoto.optimizedImageDimension,
                uriPhoto.uri,
                appContext,
                twoLevelCache
            )

            // Either coordinate is null when the option has no location, and both nulls pass
            // through to the upload task and the created attachment.
            val latitude = uriPhoto.location?.latitude
            val longitude = uriPhoto.location?.longitude

            // The URL length limit and public-access flag come from each option rather than the
            // fixed 255 and false used for drawings.
            val uploadDataSingle = UriThumbnailTask(
                targetBackend,
                appContext,
                bitmap,
                uri,
                photoData.maxUrlLength,
                twoLevelCache,
                putBitmapUpForPublicAccess = photoData.putBitmapUpForPublicAccess,
                latitude,
                longitude,
            )

            // Destructuring relies on the creator returning a pair of attachment change and bubble
            // change.
            val (photo, bubble) = AttachmentWithBubbleCreator.createAttachmentAndBubble(
                bubbleKind = Kind.PHOTO,
                attachmentKind = Attachment.Kind.PHOTO,
                projectId,
                taskId,
                userId,
                latitude,
                longitude,
                isoFormatter,
                attachmentsEngineer,
                uploadDataSingle
            )

            changes.add(photo)
            changes.add(bubble)

            // Reported with the attachment id, not the bubble id as the file and media paths use,
            // and is360Photo is always false here.
            analytics.trackAttachmentOpened(
                projectId,
                photo.attachment.id,
                attachmentLocation = MediaEntryPoint.TASK,
                kind = if (photoData.isAlreadyExistingImage) PhotoAttachmentKind.EXISTING else PhotoAttachmentKind.NEW,
                is360Photo = false
            )

            // Only freshly captured images are handed to the media tracker; images already on the
            // device are reported but not tracked.
            if (!photoData.isAlreadyExistingImage)
                capturedMediaSessionManager.track(photo.attachment.id, photo.attachment.deviceCreatedAt, MediaEntryPoint.TASK)

        }

        // One call for the whole batch; with an empty photoDataList it receives an empty list.
        curator.applyUiChanges(changes)

        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Handles a single panorama file, creating a PHOTO_SPHERE attachment and bubble and reporting
     * it as a NEW 360 photo.
     */
    private fun emitPanoramaBubble(
        targetBackend: TargetBackend,
        fullFileName: String,
        fullFileCacheDirectory: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        latitude: Double?,
        longitude: Double?,
        projectId: UUID,
        taskId: UUID,
        userId: Long,
        isoFormatter: DateTimeFormatter,
        attachmentsEngineer: AttachmentOperations,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker,
        subscriber: SingleSubscriber<in Unit>,
    ) {
        val changes = LinkedList<SyncChange>()

        // Reads the full file from fullFileCacheDirectory by name; coordinates are passed both
        // here and to the creator below, and 2.0f is handed through as the extra thumbnail scaling
        // about the centre.
        val uploadDataSingle = FileThumbnailTask(
            targetBackend,
            fullFileName,
            fullFileCacheDirectory = fullFileCacheDirectory,
            maxUrlLength = 255,
            twoLevelCache = twoLevelCache,
            thumbBitmapExtraScalingAboutCenter = 2.0f,
            latitude = latitude,
            longitude = longitude
        )

        // Bubble and attachment kinds must both be PHOTO_SPHERE for the sphere to be recognised
        // consistently, as the is360Photo flag below assumes.
        val (photo, bubble) = AttachmentWithBubbleCreator.createAttachmentAndBubble(
            bubbleKind = Kind.PHOTO_SPHERE,
            attachmentKind = Attachment.Kind.PHOTO_SPHERE,
            projectId,
            taskId,
            userId,
            latitude,
            longitude,
            isoFormatter,
            attachmentsEngineer,
            uploadDataSingle
        )

        changes.add(photo)
        changes.add(bubble)

        // Changes are applied before the analytics event and tracker call, the reverse of
        // emitVideoBubble, which tracks before applying.
        curator.applyUiChanges(changes)

        analytics.trackAttachmentOpened(
            projectId,
            photo.attachment.id,
            attachmentLocation = MediaEntryPoint.TASK,
            kind = PhotoAttachmentKind.NEW,
            is360Photo = true
        )

        // Every panorama is tracked as captured media, keyed by attachment id with its
        // deviceCreatedAt.
        capturedMediaSessionManager.track(photo.attachment.id, photo.attachment.deviceCreatedAt, MediaEntryPoint.TASK)

        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Same construction as emitDrawingBubble, passing the UriThumbnailTask flags positionally; the
     * only difference is the value emitted.
     */
    private fun emitDrawingBubbleId(
        isoFormatter: DateTimeFormatter,
        projectId: UUID,
        taskId: UUID,
        userId: Long,
        targetBackend: TargetBackend,
        appContext: AppContext,
        fullBitmap: Bitmap,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in UUID>
    ) {

        val uploadDataSingle = UriThumbnailTask(
            targetBackend,
            appContext,
            fullBitmap,
            null,
            255,
            twoLevelCache,
            false,
            null,
            null
        )

        val bubbleUpload = BubbleUploadFactory.createBubbleUpload(
            isoFormatter,
            includeLocationData = false,
            Kind.DRAWING_WITH_ANNOTATIONS,
            longitude = null,
            latitude = null,
            projectId = projectId,
            taskId = taskId,
            userId = userId,
            filesForUploadCreator = uploadDataSingle
        )

        curator.applyUiChange(bubbleUpload)

        // The emitted id is read from the bubble inside the change just applied, so it matches
        // what the curator received.
        if (subscriber.isActive()) {
            subscriber.onSuccess(bubbleUpload.bubble.id)
        }
    }

    /**
     * Queues a VIDEO attachment and bubble; no analytics event is recorded on this path.
     */
    private fun emitVideoBubble(
        projectId: UUID,
        taskId: UUID,
        userId: Long,
        latitude: Double?,
        longitude: Double?,
        isoFormatter: DateTimeFormatter,
        attachmentsEngineer: AttachmentOperations,
        targetBackend: TargetBackend,
        cacheDir: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        videoDescriptorBitmap: Bitmap,
        videoFileName: String,
        capturedMediaSessionManager: MediaTracker,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Unit>
    ) {

        val changes = LinkedList<SyncChange>()

        // Receives no coordinates, unlike FileThumbnailTask for panoramas; the location reaches
        // only the attachment and bubble creator.
        val uploadDataSingle = VideoThumbnailTask(
            targetBackend,
            fullFileCacheDirectory = cacheDir,
            maxUrlLength = 255,
            twoLevelCache = twoLevelCache,
            videoDescriptorBitmap = videoDescriptorBitmap,
            videoFileName = videoFileName,
        )

        // Both kinds are VIDEO, and latitude and longitude may be null.
        val (attachment, bubble) = AttachmentWithBubbleCreator.createAttachmentAndBubble(
            bubbleKind = Kind.VIDEO,
            attachmentKind = Attachment.Kind.VIDEO,
            projectId,
            taskId,
            userId,
            latitude,
            longitude,
            isoFormatter,
            attachmentsEngineer,
            uploadDataSingle
        )

        changes.add(attachment)
        changes.add(bubble)

        // Tracking happens before the changes are applied.
        capturedMediaSessionManager.track(attachment.attachment.id, attachment.attachment.deviceCreatedAt, MediaEntryPoint.TASK)

        curator.applyUiChanges(changes)

        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * The role is looked up for the bubble's own project, not one supplied by the caller, so the
     * check always matches where the bubble lives.
     */
    private fun emitBubbleDeletion(
        projectUserDao: ProjectUserDao,
        bubble: Bubble,
        userId: Long,
        appContext: AppContext,
        curator: UiChangeAgent,
        attachmentDao: AttachmentDao,
        capturedMediaSessionManager: MediaTracker,
        subscriber: SingleSubscriber<in Unit>
    ) {

        // findUserRole is called with the project first and the user second.
        val role = projectUserDao.findUserRole(bubble.projectId, userId)
        val authority = checkAdminAccess(userId, role, bubble)

        // A denial is handed to PermissionGuard.throwDenied; no change below is queued unless
        // authority equals Allowed.
        when (authority) {
            is PermissionGuard.PermissionCheck.Denied -> {
                PermissionGuard.throwDenied(authority)
            }
            else -> {
            }
        }

        // If control comes back from throwDenied, nothing is applied here but success is still
        // emitted at the end.
        if (authority == PermissionGuard.PermissionCheck.Allowed) {
            val currentDateTime = DateTime.now()
            val currentTime = currentDateTime.millis
            val changes = LinkedList<SyncChange>()

            val taskId = bubble.taskId
            val projectId = bubble.projectId
            // The log bubble is built before any change is queued, and it keeps the deleted
            // bubble's task and project.
            val logBubble = buildDeletedBubble(bubble, userId, taskId, projectId, currentDateTime, appContext)

            // The bubble itself is queued as a BubbleCreate change with this user and timestamp,
            // ahead of the log entry.
            changes.add(BubbleCreate(bubble, userId, currentTime))

            // The log bubble is queued as a BubbleAttachmentCreate with its three trailing
            // arguments null.
            changes.add(
                BubbleAttachmentCreate(
                    logBubble,
                    userId,
                    currentTime,
                    null,
                    null,
                    null
                )
            )

            // A bubble without an attachment skips the whole attachment clean-up.
            val attachmentId = bubble.attachmentId

            if (attachmentId != null) {

                val attachment = attachmentDao.findById(attachmentId)
                // A null lookup result counts as not from the gallery.
                val isFromGallery = attachment?.origin == Attachment.Origin.PHOTO_GALLERY
                // Short-circuits: a gallery attachment is treated as in use without querying the
                // DAO, otherwise the DAO checks for any bubble other than this one that refers to
                // it.
                val isUsedInOtherPlaces = isFromGallery ||
                    attachmentDao.isAttachmentBeingUsedInMorePlaces(attachmentId, excludeBubbleId = bubble.id)

                // Deletes only a found attachment that no other bubble uses and that did not come
                // from the gallery; example: an attachment shared by two bubbles survives the
                // deletion of either one.
                if (attachment != null && !isUsedInOtherPlaces) {
                    changes.add(AttachmentDelete(attachment, userId, currentTime))
                    capturedMediaSessionManager.untrack(attachment.id)
                }
            }

            // All deletion changes, with one shared millisecond timestamp, go to the curator in a
            // single call.
            curator.applyUiChanges(changes)

        }

        // Reached both after an allowed deletion and when the authority was neither Denied nor
        // Allowed.
        if (subscriber.isActive()) {
            subscriber.onSuccess(Unit)
        }
    }

    /**
     * Content is the localised deleted word, a space, then a lowercased kind word; TEXT bubbles
     * also get their quoted text.
     */
    private fun buildDeletedBubble(
        bubble: Bubble,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {

        // StringBuilder is seeded from the resource text, so every message starts with the deleted
        // word.
        val builder = StringBuilder(appContext.getText(R.string.fw_deleted))
        builder.append(" ")

        when (bubble.kind) {

            // Example: a TEXT bubble with content hi gives the deleted word, a space, the
            // lowercased comment word, then - "hi".
            Kind.TEXT -> {
                val comment = appContext.getText(R.string.fw_comment).lowercase(Locale.ROOT)
                builder.append(comment)
                // A null content yields empty quotes rather than the word null.
                builder.append(" - \"").append(bubble.content ?: "").append("\"")
            }

            // Drawings share the photo wording with the three photo kinds.
            Kind.PHOTO, Kind.PHOTO_WITH_ANNOTATIONS, Kind.PHOTO_SPHERE, Kind.DRAWING_WITH_ANNOTATIONS -> {
                val photo = appContext.getText(R.string.fw_photo).lowercase(Locale.ROOT)
                builder.append(photo)
            }
            Kind.ATTACHMENT -> {
                val attachment = appContext.getText(R.string.fw_attachment).lowercase(Locale.ROOT)
                builder.append(attachment)
            }

            Kind.VIDEO -> {
                val video = appContext.getText(R.string.fw_video).lowercase(Locale.ROOT)
                builder.append(video)
            }
            else -> {
                // Any other kind, LOG included, falls back to the comment word but without quoting
                // its content.
                val message = appContext.getText(R.string.fw_comment).lowercase(Locale.ROOT)
                builder.append(message)
            }
        }

        val content = builder.toString()

        // The result is a new LOG bubble with a fresh id and the same timestamp as the deletion
        // changes.
        return newLogBubble(content, userId, taskId, projectId, currentDateTime)
    }

    /**
     * Replaces the file behind an existing bubble with one already in the cache, for admins,
     * members or the author.
     */
    private fun emitReuploadedBubble(
        bubbleDao: BubbleDao,
        bubbleId: UUID,
        projectUserDao: ProjectUserDao,
        userId: Long,
        targetBackend: TargetBackend,
        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Unit>
    ) {
        // An unknown bubble id ends with no change and fails with NoCanDoException.
        val bubble = bubbleDao.findById(bubbleId)

        if (bubble != null) {

            // The role comes from the stored bubble's project.
            val role = projectUserDao.findUserRole(bubble.projectId, userId)
            val authority = checkMemberAccess(userId, role, bubble)

            // Same flow as deletion: a denial goes to throwDenied, and the upload runs only for
            // Allowed.
            when (authority) {
                is PermissionGuard.PermissionCheck.Denied -> {
                    PermissionGuard.throwDenied(authority)
                }
                else -> {
                }
            }

            // When authority is neither Denied nor Allowed, nothing happens and no success is
            // emitted, unlike emitBubbleDeletion.
            if (authority == PermissionGuard.PermissionCheck.Allowed) {
                // Only OutOfMemoryError is caught; any other failure from loading, building or
                // applying leaves this method unchanged.
                try {
                    val loader = FileCacheLoader(
                        targetBackend,
                        cacheFileNameForNewFile,
                        cacheDirectoryForNewFile,
                        maxUrlLength = 255,
                        twoLevelCache,
                    )

                    // Loads the cached file for upload; the 255 URL length limit matches the other
                    // upload tasks in this object.
                    val uploaded = loader.loadToDestination()

                    val currentDateTime = DateTime.now()

                    // The pending upload is tied to the bubble by id, with BUBBLE as its source
                    // entity type.
                    val fileToBeUploaded = uploaded.buildFileToBeUploaded(userId, bubble.id, entityType = FileToBeUploaded.FileSourceEntityType.BUBBLE)
                    val currentTime = currentDateTime.millis
                    val oldBubble = bubble
                    // Only fullFileUrl and updatedAt change; thumbUrl, deviceUpdatedAt and every
                    // other field are copied from the old bubble.
                    val newBubble = oldBubble.copy(fullFileUrl = uploaded.fileUploadInfo.s3Url, updatedAt = currentDateTime)

                    // BubbleReplace carries the old and new bubble plus the pending upload, with
                    // its other three slots null.
                    curator.applyUiChanges(listOf(BubbleReplace(oldBubble, newBubble, userId, currentTime, null, fileToBeUploaded, null)))

                    if (subscriber.isActive()) {
                        subscriber.onSuccess(Unit)
                    }
                } catch (e: OutOfMemoryError) {
                    // Rewrapped as OutOfContiguousSpace, keeping the OutOfMemoryError as the
                    // cause.
                    throw OutOfContiguousSpace(e)
                }
            }
        } else {
            throw NoCanDoException()
        }
    }

    /**
     * Default arguments are evaluated in order, so content can default to currentDateTime printed
     * by isoFormatter; example: omitting content gives a bubble whose text is that formatted
     * timestamp.
     */
    fun createBubble(
        bubbleId: UUID = UUID.randomUUID(),
        bubbleKind: Bubble.Kind,
        isoFormatter: DateTimeFormatter,
        currentDateTime: DateTime,
        content: String = isoFormatter.print(currentDateTime),
        fullFileUrl: String,
        longitude: Double?,
        latitude: Double?,
        originalFileUrl: String?,
        projectId: UUID,
        thumbUrl: String,
        taskId: UUID,
        userId: Long,
        attachmentId: UUID? = null
    ): Bubble {
        // Server times start null and both device times equal currentDateTime; the null in seventh
        // position fills the flattened file slot that newTextBubble names flattenedFileUrl.
        return Bubble(
            bubbleId,
            content,
            bubbleKind,
            thumbUrl,
            originalFileUrl,
            fullFileUrl,
            null,
            latitude,
            longitude,
            projectId,
            taskId,
            userId,
            attachmentId = attachmentId,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = currentDateTime,
            deviceUpdatedAt = currentDateTime,
            deletedAt = null,
        )
    }

    /**
     * A TEXT bubble with a fresh random id, no files or location, and both device times set to
     * currentDateTime.
     */
    fun newTextBubble(
        content: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime
    ): Bubble {
        return Bubble(
            id = UUID.randomUUID(),
            content,
            kind = Kind.TEXT,
            thumbUrl = null,
            originalFileUrl = null,
            fullFileUrl = null,
            flattenedFileUrl = null,
            latitude = null,
            longitude = null,
            projectId,
            taskId,
            userId,
            attachmentId = null,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = currentDateTime,
            deviceUpdatedAt = currentDateTime,
            deletedAt = null,
        )
    }

    /**
     * An ATTACHMENT bubble pointing at fileUrl but with no attachmentId set.
     */
    fun newAttachmentBubble(
        content: String?,
        fileUrl: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter
    ): Bubble {
        val id = UUID.randomUUID()
        // A null content falls back to the formatted current time, as createBubble's default does.
        val publicContent = content ?: isoFormatter.print(currentDateTime)

        return Bubble(
            id,
            content = publicContent,
            kind = Kind.ATTACHMENT,
            thumbUrl = null,
            originalFileUrl = null,
            fullFileUrl = fileUrl,
            flattenedFileUrl = null,
            latitude = null,
            longitude = null,
            projectId,
            taskId,
            userId,
            attachmentId = null,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = currentDateTime,
            deviceUpdatedAt = currentDateTime,
            deletedAt = null,
        )
    }

    /**
     * Every log helper below ends here; LOG bubbles carry only text, with no files, location or
     * attachment.
     */
    private fun newLogBubble(
        content: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime
    ): Bubble {
        return Bubble(
            id = UUID.randomUUID(),
            content,
            kind = Kind.LOG,
            thumbUrl = null,
            originalFileUrl = null,
            fullFileUrl = null,
            flattenedFileUrl = null,
            latitude = null,
            longitude = null,
            projectId,
            taskId,
            userId,
            attachmentId = null,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = currentDateTime,
            deviceUpdatedAt = currentDateTime,
            deletedAt = null,
        )
    }

    /**
     * Content is the fixed-task resource text alone.
     */
    fun logTaskFixed(
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_fixed_task),
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * Appends the new end date printed with the caller's formatter after a single space.
     */
    fun logEndDateChange(
        newEndAt: DateTime,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        endAtFormatter: DateTimeFormatter,
        appContext: AppContext
    ): Bubble {
        val endAtStr = endAtFormatter.print(newEndAt)
        return newLogBubble(
            appContext.getText(R.string.fw_changed_end_date_to) + " " + endAtStr,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * actionTime becomes both device timestamps of the log bubble.
     */
    fun logDatesRemoval(
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        actionTime: DateTime,
        context: AppContext
    ): Bubble {
        return newLogBubble(
            context.getText(R.string.fw_removed_start_and_end_dates),
            userId,
            taskId,
            projectId,
            actionTime
        )
    }
    /**
     * The cost goes through formatNumber and is substituted with the currency into the resource
     * template.
     */
    fun logCostChange(
        newCost: Double,
        currency: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getFormattedText(R.string.fw_changed_cost_to, newCost.formatNumber(), currency),
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * The attribute name fills the template; no value is shown since it was removed.
     */
    fun logAttributeRemoval(
        attributeName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        actionTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getFormattedText(R.string.fw_removed_cta_value_from, attributeName),
            userId,
            taskId,
            projectId,
            actionTime
        )
    }

    /**
     * The template receives only the attribute name; the new value is appended after a space
     * outside it.
     */
    fun logAttributeChange(
        attributeName: String,
        userId: Long,
        taskId: UUID,
        toValue: String,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getFormattedText(R.string.fw_changed_cta_value_to, attributeName) + " " + toValue,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * The priority is appended through string concatenation, so its toString() text appears in the
     * log.
     */
    fun logPriorityChange(
        newPriority: Task.Priority,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_changed_priority_to_priority) + " " + newPriority,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * The resource text is used as a format string with the old content first and the new second.
     */
    fun logCommentChange(
        oldContent: String,
        newContent: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        // Format placeholders in the resource must match two string arguments, otherwise
        // String.format throws.
        val content = String.format(
            appContext.getText(R.string.fw_changed_comment_from_to),
            oldContent,
            newContent
        )
        return newLogBubble(content, userId, taskId, projectId, currentDateTime)
    }

    fun logCheckItemChange(
        oldContent: String,
        newContent: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        val content = String.format(
            appContext.getText(R.string.fw_changed_check_item_from_to),
            oldContent,
            newContent
        )
        return newLogBubble(content, userId, taskId, projectId, currentDateTime)
    }

    /**
     * Built from a literal pattern rather than a resource template: deleted word, lowercased
     * check-item word, then the name in quotes.
     */
    fun logCheckItemRemoval(
        taskCheckItemName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        val item = appContext.getText(R.string.fw_check_item).lowercase(Locale.ROOT)
        // Example: the name Wiring gives the deleted word, the lowercased check item word, then -
        // "Wiring".
        val content = String.format(
            Locale.getDefault(),
            "%s %s - \"%s\"",
            appContext.getText(R.string.fw_deleted),
            item,
            taskCheckItemName
        )
        return newLogBubble(content, userId, taskId, projectId, currentDateTime)
    }

    /**
     * The resource text is the format string and the item name its single argument.
     */
    fun logCheckItemCreation(
        checkItemName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        val content =
            String.format(appContext.getText(R.string.fw_created_check_item), checkItemName)
        return newLogBubble(content, userId, taskId, projectId, currentDateTime)
    }

    fun logTaskVerified(
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_verified_task),
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * The new team name is appended after the category-change text.
     */
    fun logCategoryChange(
        newTeamName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_changed_category_to) + " " + newTeamName,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * Uses the name from the new status's info, not the status object itself.
     */
    fun logStatusChange(
        userId: Long,
        taskId: UUID,
        toStatus: TaskStatus.NewStatus,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_changed_status_to) + " " + toStatus.info.name,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    fun logStartDateChange(
        newStartAt: DateTime,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        startAtFormatter: DateTimeFormatter,
        appContext: AppContext
    ): Bubble {
        val startAtStr = startAtFormatter.print(newStartAt)
        return newLogBubble(
            appContext.getText(R.string.fw_changed_start_date_to) + " " + startAtStr,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * The plan word is lowercased with Locale.ROOT, then the message reads removed word, plan word
     * and plan name, joined by spaces.
     */
    fun logPlanRemoval(
        planName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        actionTime: DateTime,
        context: AppContext
    ): Bubble {
        val plan = context.getText(R.string.fw_plan).lowercase(Locale.ROOT)
        return newLogBubble(
            context.getText(R.string.fw_removed) + " " + plan + " " + planName,
            userId,
            taskId,
            projectId,
            actionTime
        )
    }

    fun logOwnerChange(
        newOwnerFullName: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_changed_owner_to) + " " + newOwnerFullName,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    fun logTitleChange(
        newTitle: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_changed_title_to) + " " + newTitle,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * Both the formatted number and the unit label, taken from TaskOperations, fill the resource
     * template.
     */
    fun logManpowerChange(
        newManpower: Double,
        manpowerUnit: Project.ManPowerUnit,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getFormattedText(
                R.string.fw_changed_manpower_to,
                newManpower.formatNumber(),
                TaskOperations.getManPowerUnitLabel(appContext.context, manpowerUnit)
            ),
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    fun logLocationChange(
        newLocationFullPathSummary: String,
        userId: Long,
        taskId: UUID,
        projectId: UUID,
        currentDateTime: DateTime,
        appContext: AppContext
    ): Bubble {
        return newLogBubble(
            appContext.getText(R.string.fw_changed_location_to) + " " + newLocationFullPathSummary,
            userId,
            taskId,
            projectId,
            currentDateTime
        )
    }

    /**
     * Delegates the check to TextHelper with bounds 1 and 255; how null and the bounds themselves
     * are treated is decided there.
     */
    fun isValidUrl(url: String?): Boolean {
        return TextHelper.isLengthInRange(url, 1, 255)
    }

    /**
     * All work happens inside FlattenedBubbleSingle, which is passed to Single.create as the
     * subscription handler.
     */
    fun saveFlattenedBitmap(
        flattenedBitmap: Bitmap,
        bubble: Bubble,
        userId: Long,
        targetBackend: TargetBackend,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent
    ): Single<Unit> = Single.create(
        FlattenedBubbleSingle(
            flattenedBitmap,
            bubble,
            userId,
            targetBackend,
            twoLevelCache,
            curator
        )
    )

    /**
     * Emits Unit after the bubble's file is replaced; fails with NoCanDoException when bubbleId is
     * unknown, and the work runs again on each subscription.
     */
    fun replaceFile(
        bubbleId: UUID,
        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,
        userId: Long,
        targetBackend: TargetBackend,
        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,
        bubbleDao: BubbleDao,
        projectUserDao: ProjectUserDao,
    ): Single<Unit> = Single.create { subscriber ->

        emitReuploadedBubble(
            bubbleDao,
            bubbleId,
            projectUserDao,
            userId,
            targetBackend,
            cacheFileNameForNewFile,
            cacheDirectoryForNewFile,
            twoLevelCache,
            curator,
            subscriber
        )
    }
}
