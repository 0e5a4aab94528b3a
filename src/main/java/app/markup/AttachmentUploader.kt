/*
 * Builds attachment records and runs the work that adds, replaces or removes them. Each operation
 * checks the user's project role before doing anything. For new or replaced content, toPermission
 * requires an admin or member role. For acting on an existing attachment,
 * resolveAttachmentPermission allows admins, and also the attachment's creator if that creator is
 * not a follower. The builder methods return AttachmentWithData or import data, and pass this
 * object itself to AttachmentUploadFactory or AttachmentImporter. The Single-returning methods
 * wrap those builders: they record analytics and capture tracking where needed, hand
 * AttachmentSync changes to the UiChangeAgent, and then emit a result only if the subscriber is
 * still subscribed.
 */
package app.markup

import android.graphics.Bitmap
import android.net.Uri

import app.cydalio.view.PickedFileInfo

import app.markup2.AttachmentImporter
import app.markup2.AttachmentUploadFactory
import app.markup2.AttachmentWithData
import app.markup2.FileCacheLoader
import app.markup2.FileThumbnailTask
import app.markup2.ImageLoader
import app.markup2.ImageUploadOption
import app.markup2.PermissionGuard
import app.markup2.UriThumbnailTask

import app.rx.isSubscribed

import app.util.PicassoBitmapLoader

import events.AttachmentSync

import forms.AttachmentOperations

import java.util.LinkedList
import java.util.UUID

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
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Attachment
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isNotFollower

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

import rx.Single
import rx.SingleSubscriber

/**
 * Holds no fields, so every collaborator, such as DAOs, caches, the curator and the trackers,
 * comes in as a parameter on each call.
 */
class AttachmentUploader : AttachmentOperations {
    /**
     * Replaces the full file of an existing attachment. It looks up the attachment, checks the
     * user's role in that attachment's project, and loads the new cached file into its
     * destination. It then emits one AttachmentReplace that pairs the old record with a copy
     * carrying the new URL and update time.
     */
    override fun uploadAttachmentFile(
        attachmentId: UUID,
        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,
        userId: Long,
        targetBackend: TargetBackend,
        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,
        attachmentDao: AttachmentDao,
        projectUserDao: ProjectUserDao
    ): Single<Unit> =
        Single.create<Unit> { subscriber: SingleSubscriber<in Unit> ->
            // An unknown attachment id fails with NoCanDoException; the role lookup and the upload
            // run only when an attachment with this id exists.
            val existingAttachment = attachmentDao.findById(attachmentId) ?: throw NoCanDoException()
            // bundle and existingAttachment refer to the same attachment; the role lookup uses its
            // projectId, not a caller-supplied project.
            existingAttachment.let { bundle ->
                val role = projectUserDao.findUserRole(bundle.projectId, userId)
                // A replace needs admin or member, the same rule used for creating attachments,
                // not the creator-based rule used for removal.
                val check = toPermission(role)
                when (check) {
                    is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(check)
                    PermissionGuard.PermissionCheck.Allowed -> {
                        try {
                            val loader =
                                FileCacheLoader(
                                    targetBackend,
                                    cacheFileNameForNewFile,
                                    cacheDirectoryForNewFile,
                                    255,
                                    twoLevelCache
                                )
                            // The loader's result supplies both the FileToBeUploaded and the s3Url
                            // that becomes the new fullFileUrl, so the stored URL and the queued
                            // upload describe the same file.
                            val result = loader.loadToDestination()
                            // This one timestamp becomes both updatedAt on the copy and
                            // apiBatchNumber (as millis) on the replace, so the two always carry
                            // the same instant.
                            val modificationTimestamp = DateTime.now()
                            val newFtbu =
                                result.buildFileToBeUploaded(
                                    userId,
                                    attachmentId,
                                    FileToBeUploaded.FileSourceEntityType.ATTACHMENT
                                )
                            // copy changes only fullFileUrl and updatedAt; every other field,
                            // including id and projectId, stays as it was in the stored
                            // attachment.
                            val newBundle =
                                existingAttachment.copy(
                                    fullFileUrl = result.fileUploadInfo.s3Url,
                                    updatedAt = modificationTimestamp
                                )
                            // Thumb and flattened files are left null for this replace.
                            val replaceAttachment =
                                AttachmentSync.AttachmentReplace(
                                    oldAttachment = existingAttachment,
                                    newAttachment = newBundle,
                                    thumbFileToBeUploaded = null,
                                    fullFileToBeUploaded = newFtbu,
                                    flattenedFileToBeUploaded = null,
                                    apiUserId = userId,
                                    apiBatchNumber = modificationTimestamp.millis
                                )

                            // The curator receives the replace before success is signalled; if it
                            // throws, onSuccess is never reached.
                            curator.applyUiChanges(listOf(replaceAttachment))
                            // If the subscriber has unsubscribed, the change is still applied but
                            // no result is delivered.
                            if (subscriber.isSubscribed) {
                                subscriber.onSuccess(Unit)
                            }
                        } catch (e: OutOfMemoryError) {
                            // Only OutOfMemoryError is converted, wrapped inside
                            // OutOfContiguousSpace; other exceptions from loading or applying pass
                            // through unchanged.
                            throw OutOfContiguousSpace(e)
                        }
                    }
                }
            }
        }

    /**
     * Builds a new attachment record in memory only; nothing is saved or uploaded here.
     */
    override fun buildAttachment(
        thumbUrl: String,
        fullFileUrl: String,
        originalFileUrl: String?,
        kind: Attachment.Kind,
        origin: Attachment.Origin,
        latitude: Double?,
        longitude: Double?,
        projectId: UUID,
        userId: Long,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter
    ): Attachment {
        // A fresh random id on every call, so two calls with identical inputs still produce
        // distinct attachments.
        val id = UUID.randomUUID()
        return Attachment(
            id,
            isoFormatter.print(currentDateTime),
            thumbUrl,
            originalFileUrl,
            fullFileUrl,
            kind,
            origin,
            latitude,
            longitude,
            projectId,
            userId,
            userId,
            null,
            null,
            null,
            null,
            currentDateTime,
            currentDateTime,
            null,
            null
        )
    }

    /**
     * Turns each image option into an AttachmentWithData in input order, after an optional role
     * check for the whole batch.
     */
    override fun buildPhotoAttachments(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        userId: Long,
        photoDataList: List<ImageUploadOption>,
        origin: Attachment.Origin,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        shouldCheckForPermission: AttachmentOperations.PermissionResult
    ): List<AttachmentWithData> {
        // PermissionResult.True carries the dao used for the role lookup. Any other
        // PermissionResult skips the lookup and is treated as allowed.
        val enforceConfinedAccess: PermissionGuard.PermissionCheck =
            when (shouldCheckForPermission) {
                is AttachmentOperations.PermissionResult.True -> {
                    // The check runs once for the whole list, before any image is loaded, and it
                    // runs even when photoDataList is empty.
                    val role = shouldCheckForPermission.projectUserDao.findUserRole(projectId, userId)
                    toPermission(role)
                }
                // no permission check requested
                else -> PermissionGuard.PermissionCheck.Allowed
            }
        // On Denied, no bitmaps are loaded and no uploads are built.
        return when (enforceConfinedAccess) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(
                enforceConfinedAccess
            )
            PermissionGuard.PermissionCheck.Allowed -> {
                // An empty photoDataList yields an empty list; each non-empty entry causes one
                // bitmap load and one factory call.
                photoDataList.map { uploadOption: ImageUploadOption ->
                    val (pathToNewFile: Uri, thumbnail: Bitmap) =
                        when (uploadOption) {
                            is ImageUploadOption.WithUri -> with(uploadOption) {
                                // The when has only a WithUri branch; as an expression it compiles
                                // only because that branch covers every ImageUploadOption. Its
                                // result is destructured into the file Uri and the thumbnail
                                // Bitmap.
                                ImageLoader.loadBitmapFromUri(
                                    picassoBitmapLoader,
                                    centerCrop,
                                    optimizedImageDimension,
                                    uri,
                                    appContext,
                                    twoLevelCache
                                )
                            }
                        }
                    // When the option has no location, latitude and longitude are both null, both
                    // on the attachment and in the thumbnail task.
                    val location = (uploadOption as? ImageUploadOption.WithUri)?.location
                    val latitude = location?.latitude
                    val longitude = location?.longitude

                    // Passing this lets the factory use this object's AttachmentOperations methods
                    // while it assembles the upload.
                    AttachmentUploadFactory.instance.createAttachmentUpload(
                        Attachment.Kind.PHOTO,
                        origin,
                        UriThumbnailTask(
                            targetBackend,
                            appContext,
                            thumbnail,
                            pathToNewFile,
                            uploadOption.maxUrlLength,
                            twoLevelCache,
                            uploadOption.putBitmapUpForPublicAccess,
                            location?.latitude,
                            location?.longitude
                        ),
                        userId,
                        projectId,
                        latitude,
                        longitude,
                        isoFormatter,
                        this
                    )
                }
            }
        }
    }

    /**
     * Picked files go through buildNewDataForFileAttachments, which does the role check and the
     * import. The new data is then applied, and the files the import reported as invalid are
     * emitted.
     */
    override fun uploadFiles(
        files: List<PickedFileInfo>,
        userId: Long,
        projectId: UUID,
        folderId: UUID?,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        analytics: AnalyticsTracker2,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        attachmentDao: AttachmentDao
    ): Single<List<PickedFileInfo>> =
        Single.create<List<PickedFileInfo>> { subscriber ->
            val importResult =
                buildNewDataForFileAttachments(
                    files,
                    userId,
                    projectId,
                    folderId,
                    isoFormatter,
                    appContext,
                    analytics,
                    twoLevelCache,
                    projectUserDao,
                    attachmentDao
                )
            // Only the successful imports are applied. The Single still succeeds when some or all
            // files are invalid, returning those files to the caller.
            val newItems = importResult.newDataFromUiList
            curator.applyUiChanges(newItems)
            if (subscriber.isSubscribed) {
                subscriber.onSuccess(importResult.invalidFiles)
            }
        }

    /**
     * Used for creating, importing and replacing. It ignores who created an attachment, unlike
     * resolveAttachmentPermission.
     */
    override fun toPermission(role: ProjectUserRole): PermissionGuard.PermissionCheck {
        return PermissionGuard.instance.requireAdminOrMember(role)
    }
    /**
     * Removes one attachment after checking the user's role in the attachment's own project with
     * the creator-aware rule. It emits true on success.
     */
    override fun removeAttachment(
        attachment: Attachment,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean> =
        Single.create<Boolean> { subscriber ->
            val role = projectUserDao.findUserRole(attachment.projectId, userId)
            // A non-admin creator must not be a follower; anyone else who is not an admin is
            // refused.
            val check = resolveAttachmentPermission(userId, role, attachment)
            when (check) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(check)
                else -> {}
            }
            // The millis of the moment after the check becomes the batch number on the queued sync
            // item.
            val modificationTimestampMs = DateTime.now().millis
            // The attachment is queued as an AttachmentRestore (the photos' undo), stamped with a
            // time taken after the permission check.
            val deletion = LinkedList<AttachmentSync>()
            deletion.add(
                AttachmentSync.AttachmentRestore(
                    attachment = attachment,
                    apiUserId = userId,
                    apiBatchNumber = modificationTimestampMs
                )
            )

            // A single-item list; a failure here means onSuccess is not called.
            curator.applyUiChanges(deletion)
            if (subscriber.isSubscribed) {
                subscriber.onSuccess(true)
            }
        }

    /**
     * Builds one PHOTO_SPHERE attachment from a cached file. It uses the same optional role check
     * as buildPhotoAttachments and passes the coordinates both to the thumbnail task and to the
     * attachment itself.
     */
    override fun createAttachmentFromFile(
        fullFileName: String,
        fullFileCacheDirectory: CacheDirectory,
        latitude: Double?,
        longitude: Double?,
        origin: Attachment.Origin,
        userId: Long,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        shouldCheckForPermission: AttachmentOperations.PermissionResult
    ): AttachmentWithData {
        // PermissionResult.True carries the dao used for the role lookup. Any other
        // PermissionResult skips the lookup and is treated as allowed.
        val enforceConfinedAccess: PermissionGuard.PermissionCheck =
            when (shouldCheckForPermission) {
                is AttachmentOperations.PermissionResult.True -> {
                    // The lookup uses the projectId passed in, because no attachment exists yet.
                    val role = shouldCheckForPermission.projectUserDao.findUserRole(projectId, userId)
                    toPermission(role)
                }
                // no permission check requested
                else -> PermissionGuard.PermissionCheck.Allowed
            }
        return when (enforceConfinedAccess) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(
                enforceConfinedAccess
            )
            PermissionGuard.PermissionCheck.Allowed -> {
                // The factory receives this object as its AttachmentOperations, just as for
                // photos.
                AttachmentUploadFactory.instance.createAttachmentUpload(
                    Attachment.Kind.PHOTO_SPHERE,
                    origin,
                    FileThumbnailTask(
                        targetBackend = targetBackend,
                        fullFileName = fullFileName,
                        fullFileCacheDirectory = fullFileCacheDirectory,
                        maxUrlLength = 255,
                        twoLevelCache = twoLevelCache,
                        thumbBitmapExtraScalingAboutCenter = 2.0f,
                        latitude = latitude,
                        longitude = longitude
                    ),
                    userId,
                    projectId,
                    latitude,
                    longitude,
                    isoFormatter,
                    this
                )
            }
        }
    }

    /**
     * Checks the user against the existing attachment with the creator-aware rule. It then queues
     * an AttachmentDelete for it, after removing the attachment from capture tracking.
     */
    override fun canModifyAttachment(
        attachment: Attachment,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        capturedMediaSessionManager: MediaTracker
    ): Single<Boolean> =
        Single.create<Boolean> { subscriber: SingleSubscriber<in Boolean> ->
            val role = projectUserDao.findUserRole(attachment.projectId, userId)
            // Same rule as removeAttachment: an admin, or the creator with a role that is not a
            // follower.
            val check = resolveAttachmentPermission(userId, role, attachment)
            when (check) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(check)
                else -> {}
            }
            // The batch number comes from the current time in millis, read after the check.
            val modificationTimestampMs = DateTime.now().millis
            val capture = LinkedList<AttachmentSync>()
            capture.add(
                AttachmentSync.AttachmentDelete(
                    attachment = attachment,
                    apiUserId = userId,
                    apiBatchNumber = modificationTimestampMs
                )
            )
            // The attachment leaves the capture session before the AttachmentDelete is applied. The
            // result is true whenever the permission check passes.
            capturedMediaSessionManager.untrack(attachment.id)
            curator.applyUiChanges(capture)
            if (subscriber.isSubscribed) {
                subscriber.onSuccess(true)
            }
        }

    /**
     * Examples: an admin is allowed whoever created the attachment. A member who created it is
     * allowed, but a member who did not is denied. A creator who is a follower is also denied.
     * Every denial reports ADMIN as the minimum required role, even when the creator path was the
     * one that failed.
     */
    override fun resolveAttachmentPermission(
        userId: Long,
        role: ProjectUserRole,
        attachment: Attachment
    ): PermissionGuard.PermissionCheck {
        val eligible = when {
            role.isAdmin() -> true
            else -> attachment.creatorUserId == userId && role.isNotFollower()
        }

        return when {
            eligible -> PermissionGuard.PermissionCheck.Allowed
            else -> PermissionGuard.PermissionCheck.Denied.ForUserRole(
                currentUserRole = role,
                minRequiredUserRole = ProjectUserRole.ADMIN
            )
        }
    }

    /**
     * Checks that the user is an admin or member of the project, then delegates the import to
     * AttachmentImporter. It passes this object as attachmentsEngineer, and analytics may be null
     * on this path.
     */
    override fun buildNewDataForFileAttachments(
        files: List<PickedFileInfo>,
        userId: Long,
        projectId: UUID,
        folderId: UUID?,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        analytics: AnalyticsTracker2?,
        twoLevelCache: TwoLevelCache,
        projectUserDao: ProjectUserDao,
        attachmentDao: AttachmentDao
    ): AttachmentImporter.DataWithValues {
        // There is one role lookup for the whole batch, so every file is accepted or rejected
        // together at the permission stage.
        val role = projectUserDao.findUserRole(projectId, userId)
        val check = toPermission(role)
        return when (check) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(check)
            PermissionGuard.PermissionCheck.Allowed -> {
                AttachmentImporter.importFiles(
                    files = files,
                    userId = userId,
                    projectId = projectId,
                    folderId = folderId,
                    isoFormatter = isoFormatter,
                    appContext = appContext,
                    analytics = analytics,
                    twoLevelCache = twoLevelCache,
                    attachmentsEngineer = this,
                    attachmentDao = attachmentDao
                )
            }
        }
    }

    /**
     * Builds photo attachments with the role check always on, and records each one in analytics
     * and in the capture tracker. It then applies all their new data in a single applyUiChanges
     * call.
     */
    override fun saveCapturedMedia(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        userId: Long,
        projectId: UUID,
        targetBackend: TargetBackend,
        photoDataList: List<ImageUploadOption>,
        origin: Attachment.Origin,
        isoFormatter: DateTimeFormatter,
        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,
        projectUserDao: ProjectUserDao,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Unit> =
        Single.create<Unit> { subscriber: SingleSubscriber<in Unit> ->
            val attachments =
                buildPhotoAttachments(
                    picassoBitmapLoader = picassoBitmapLoader,
                    appContext = appContext,
                    userId = userId,
                    photoDataList = photoDataList,
                    origin = origin,
                    projectId = projectId,
                    targetBackend = targetBackend,
                    isoFormatter = isoFormatter,
                    twoLevelCache = twoLevelCache,
                    shouldCheckForPermission = AttachmentOperations.PermissionResult.True(projectUserDao)
                )
            // If buildPhotoAttachments throws, nothing is tracked or applied. Otherwise tracking
            // happens for every photo before any change reaches the curator.
            val capture =
                attachments.map { photo: AttachmentWithData ->
                    analytics.trackAttachmentOpened(
                        projectId = projectId,
                        attachmentId = photo.attachment.id,
                        attachmentLocation = MediaEntryPoint.PHOTOS,
                        kind = PhotoAttachmentKind.NEW,
                        is360Photo = false
                    )
                    // Each photo's device creation time comes from the attachment that was just
                    // built.
                    capturedMediaSessionManager.track(
                        attachmentId = photo.attachment.id,
                        deviceCreatedAt = photo.attachment.deviceCreatedAt,
                        location = MediaEntryPoint.PHOTOS
                    )
                    photo.newDataFromUi
                }
            curator.applyUiChanges(capture)
            if (subscriber.isSubscribed) {
                subscriber.onSuccess(Unit)
            }
        }

    /**
     * Builds a FILE attachment whose name is the given file name or, when that is empty, the
     * formatted current time. The attachment has no thumbnail and may sit in a folder.
     */
    override fun buildFileAttachment(
        fileName: String,
        fileUrl: String,
        projectId: UUID,
        userId: Long,
        folderId: UUID?,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter
    ): Attachment {
        // Example: an empty name becomes isoFormatter's text for currentDateTime, and a
        // 300-character name keeps its first 255 characters. Because fileName is a non-null
        // String, only the empty case takes the first branch.
        val name =
            if (fileName.isNullOrEmpty()) {
                val dateTimeString = isoFormatter.print(currentDateTime)
                dateTimeString
            } else {
                fileName.take(255)
            }
        return Attachment(
            UUID.randomUUID(),
            name,
            null,
            null,
            fileUrl,
            Attachment.Kind.FILE,
            null,
            null,
            null,
            projectId,
            userId,
            userId,
            folderId,
            null,
            null,
            null,
            currentDateTime,
            currentDateTime,
            null,
            null
        )
    }

    /**
     * The single-file counterpart of saveCapturedMedia. It builds a photo sphere with the role
     * check on and records it as a 360 photo in analytics and in the capture tracker. It then
     * applies its data with the single-item applyUiChange.
     */
    override fun saveFullFile(
        fullFileName: String,
        fullFileCacheDirectory: CacheDirectory,
        latitude: Double?,
        longitude: Double?,
        origin: Attachment.Origin,
        userId: Long,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Unit> =
        Single.create<Unit> { subscriber: SingleSubscriber<in Unit> ->
            val attachmentWithData =
                createAttachmentFromFile(
                    fullFileName = fullFileName,
                    fullFileCacheDirectory = fullFileCacheDirectory,
                    latitude = latitude,
                    longitude = longitude,
                    origin = origin,
                    userId = userId,
                    projectId = projectId,
                    targetBackend = targetBackend,
                    isoFormatter = isoFormatter,
                    twoLevelCache = twoLevelCache,
                    shouldCheckForPermission = AttachmentOperations.PermissionResult.True(
                        projectUserDao
                    )
                )
            analytics.trackAttachmentOpened(
                projectId = projectId,
                attachmentId = attachmentWithData.attachment.id,
                attachmentLocation = MediaEntryPoint.PHOTOS,
                kind = PhotoAttachmentKind.NEW,
                is360Photo = true
            )
            capturedMediaSessionManager.track(
                attachmentId = attachmentWithData.attachment.id,
                deviceCreatedAt = attachmentWithData.attachment.deviceCreatedAt,
                location = MediaEntryPoint.PHOTOS
            )
            // Analytics and tracking have already run by now, so if applying fails they still show
            // the attachment as created.
            curator.applyUiChange(attachmentWithData.newDataFromUi)
            if (subscriber.isSubscribed) {
                subscriber.onSuccess(Unit)
            }
        }
}
