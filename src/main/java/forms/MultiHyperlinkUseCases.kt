package forms

import android.graphics.Bitmap
import app.markup2.AttachmentWithData
import app.markup2.ImageUploadOption
import app.markup2.PlanAttachmentSubscriber
import app.util.PicassoBitmapLoader
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.PhotoAttachmentKind
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.Attachment
import org.joda.time.format.DateTimeFormatter
import app.markup2.MultiHyperlinkBuilder
import app.markup2.MultiHyperlinkCreationBundle
import app.markup2.MultiHyperlinkDuplicate
import app.markup2.PermissionGuard
import app.markup2.RolePermissionMapper
import app.rx.isActive
import events.MultiHyperlinkOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isMember
import org.joda.time.DateTime
import rx.Single
import java.util.UUID

/**
 * The multi-hyperlink operations of the sheet and the multi-hyperlink screen. Each one checks the
 * acting user's project role first and only then applies its change through the UiChangeAgent,
 * when the returned Single is subscribed.
 */
object MultiHyperlinkUseCases {

    /** Placing a new multi-hyperlink (or attaching media to one) needs only an admin or member role. */
    fun getBundleRoleAccess(role: ProjectUserRole): PermissionGuard.PermissionCheck =
        RolePermissionMapper.mapRoleToPermission(role)

    /** Admins may edit any multi-hyperlink; members only the ones they created. */
    fun getEditAccess(multiHyperlink: MultiHyperlink, userId: Long, role: ProjectUserRole): PermissionGuard.PermissionCheck =
        if (role.isAdmin() || role.isMember() && multiHyperlink.creatorUserId == userId) {
            PermissionGuard.PermissionCheck.Allowed
        } else {
            PermissionGuard.PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
        }

    /** Deleting follows the same rule as editing. */
    fun getDeleteAccess(multiHyperlink: MultiHyperlink, userId: Long, role: ProjectUserRole): PermissionGuard.PermissionCheck =
        getEditAccess(multiHyperlink, userId, role)

    /** Runs [change] once [check] allows it; a denial throws, as the other creators do. */
    private fun <T> guarded(check: PermissionGuard.PermissionCheck, change: () -> T): Single<T> =
        Single.create { subscriber ->
            if (check is PermissionGuard.PermissionCheck.Denied) {
                PermissionGuard.throwDenied(check)
            }
            if (check is PermissionGuard.PermissionCheck.Allowed) {
                val result = change()
                if (subscriber.isActive) subscriber.onSuccess(result)
            }
        }

    /**
     * Deletes the multi-hyperlink; the media attached to it are no longer tracked as captured in
     * this session. Emits the deleted multi-hyperlink.
     */
    fun deleteHyperlink(
        multiHyperlink: MultiHyperlink,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao,
        mediaTracker: MediaTracker
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val role = projectUserDao.findUserRole(multiHyperlink.projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>?>(getDeleteAccess(multiHyperlink, userId, role)) {
            for (link in attachmentMultiHyperlinkDao.findActiveItemsByMultiHyperlinkId(multiHyperlink.id)) {
                mediaTracker.untrack(link.attachmentId)
            }
            curator.applyUiChange(MultiHyperlinkOp.Delete(multiHyperlink, userId, System.currentTimeMillis()))
            multiHyperlink
        }
    }

    /** Brings a deleted multi-hyperlink back (undo of a delete). Emits it. */
    fun recordHyperlinkEvent(
        multiHyperlink: MultiHyperlink,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val role = projectUserDao.findUserRole(multiHyperlink.projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>?>(getEditAccess(multiHyperlink, userId, role)) {
            curator.applyUiChange(MultiHyperlinkOp.Restore(multiHyperlink, userId, System.currentTimeMillis()))
            multiHyperlink
        }
    }

    /**
     * Puts the stored multi-hyperlink back to the given one's position (undo of a move). A link no
     * longer stored emits null; otherwise the stored state from before the change is emitted.
     */
    fun repositionHyperlink(
        multiHyperlink: MultiHyperlink,
        userId: Long,
        curator: UiChangeAgent,
        multiHyperlinkDao: MultiHyperlinkDao,
        projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val stored = multiHyperlinkDao.findById(multiHyperlink.id)
        if (stored == null) {
            Single.just<RemoteAndDeviceCreatable<UUID>?>(null)
        } else {
            val role = projectUserDao.findUserRole(stored.projectId, userId)
            guarded<RemoteAndDeviceCreatable<UUID>?>(getEditAccess(stored, userId, role)) {
                val now = DateTime.now()
                val replacement = stored.copy(positionX = multiHyperlink.positionX, positionY = multiHyperlink.positionY,
                        lastEditorUserId = userId, deviceUpdatedAt = now)
                curator.applyUiChange(MultiHyperlinkOp.Update(stored, replacement, userId, now.millis))
                stored
            }
        }
    }

    /** A copy at the given position on the same sheet (MultiHyperlinkDuplicate). */
    fun duplicateHyperlink(
        multiHyperlink: MultiHyperlink,
        positionX: Int,
        positionY: Int,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>> =
        Single.create(MultiHyperlinkDuplicate(multiHyperlink, positionX, positionY, userId, projectUserDao, curator))

    /** Shifts the multi-hyperlink by the translation; emits the model from before the move. */
    fun moveHyperlink(
        translateX: Int,
        translateY: Int,
        multiHyperlink: MultiHyperlink,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>> = Single.defer {
        val role = projectUserDao.findUserRole(multiHyperlink.projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>>(getEditAccess(multiHyperlink, userId, role)) {
            if (translateX != 0 || translateY != 0) {
                val now = DateTime.now()
                val moved = multiHyperlink.copy(positionX = multiHyperlink.positionX + translateX,
                        positionY = multiHyperlink.positionY + translateY, lastEditorUserId = userId, deviceUpdatedAt = now)
                curator.applyUiChange(MultiHyperlinkOp.Update(multiHyperlink, moved, userId, now.millis))
            }
            multiHyperlink
        }
    }

    /**
     * Links already existing media to the multi-hyperlink (creating it from [creationBundle] when
     * one is given). Media already linked to it are skipped. Emits the new multi-hyperlink, or null
     * when none was created.
     */
    fun attachExistingMedia(
        userId: Long,
        media: List<ExistingMedia>,
        multiHyperlinkId: UUID,
        creationBundle: MultiHyperlinkCreationBundle?,
        projectId: UUID,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val role = projectUserDao.findUserRole(projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>?>(getBundleRoleAccess(role)) {
            val attachmentIds = media.map { it.modelId }.distinct().filter {
                attachmentMultiHyperlinkDao.findActiveItemByAttachmentIdAndMultiHyperlinkId(it, multiHyperlinkId) == null
            }
            val (multiHyperlink, changes) = MultiHyperlinkBuilder.buildForAttachmentIds(
                    userId, attachmentIds, multiHyperlinkId, creationBundle, projectId)
            curator.applyUiChanges(changes)
            multiHyperlink
        }
    }

    /**
     * Saves captured photos as plan attachments and links them to the multi-hyperlink (creating it
     * from [creationBundle] when one is given). Emits the new multi-hyperlink, or null.
     */
    fun attachPhotos(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        userId: Long,
        photoDataList: List<ImageUploadOption>,
        multiHyperlinkId: UUID,
        creationBundle: MultiHyperlinkCreationBundle?,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        attachmentOperations: AttachmentOperations,
        projectUserDao: ProjectUserDao,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val role = projectUserDao.findUserRole(projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>?>(getBundleRoleAccess(role)) {
            val attachments = attachmentOperations.buildPhotoAttachments(picassoBitmapLoader, appContext, userId,
                    photoDataList, Attachment.Origin.PLAN_ATTACHMENT, projectId, targetBackend, isoFormatter, twoLevelCache,
                    AttachmentOperations.PermissionResult.False)
            linkNewAttachments(attachments, false, userId, multiHyperlinkId, creationBundle, projectId, curator,
                    analytics, capturedMediaSessionManager)
        }
    }

    /**
     * Saves a recorded video (with [bitmap] as its thumbnail) as a plan attachment linked to the
     * multi-hyperlink. Emits the new multi-hyperlink, or null.
     */
    fun attachVideo(
        videoFileName: String,
        bitmap: Bitmap,
        userId: Long,
        multiHyperlinkId: UUID,
        creationBundle: MultiHyperlinkCreationBundle?,
        latitude: Double?,
        longitude: Double?,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        cacheDirectory: CacheDirectory,
        curator: UiChangeAgent,
        attachmentOperations: AttachmentOperations,
        projectUserDao: ProjectUserDao,
        capturedMediaSessionManager: MediaTracker
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val role = projectUserDao.findUserRole(projectId, userId)
        guarded(getBundleRoleAccess(role)) {}.flatMap {
            Single.create<RemoteAndDeviceCreatable<UUID>?>(PlanAttachmentSubscriber(videoFileName, bitmap, userId,
                    multiHyperlinkId, creationBundle, latitude, longitude, projectId, targetBackend, isoFormatter,
                    twoLevelCache, cacheDirectory, curator, attachmentOperations, capturedMediaSessionManager))
        }
    }

    /**
     * Saves a captured photo sphere file as a plan attachment linked to the multi-hyperlink. Emits
     * the new multi-hyperlink, or null.
     */
    fun attachPhotoSphere(
        fileName: String,
        cacheDirectory: CacheDirectory,
        latitude: Double?,
        longitude: Double?,
        userId: Long,
        multiHyperlinkId: UUID,
        creationBundle: MultiHyperlinkCreationBundle?,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        attachmentOperations: AttachmentOperations,
        projectUserDao: ProjectUserDao,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<RemoteAndDeviceCreatable<UUID>?> = Single.defer {
        val role = projectUserDao.findUserRole(projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>?>(getBundleRoleAccess(role)) {
            val attachment = attachmentOperations.createAttachmentFromFile(fileName, cacheDirectory, latitude, longitude,
                    Attachment.Origin.PLAN_ATTACHMENT, userId, projectId, targetBackend, isoFormatter, twoLevelCache,
                    AttachmentOperations.PermissionResult.False)
            linkNewAttachments(listOf(attachment), true, userId, multiHyperlinkId, creationBundle, projectId, curator,
                    analytics, capturedMediaSessionManager)
        }
    }

    /** Tracks newly captured plan attachments and links them to the multi-hyperlink; returns the new one, or null. */
    private fun linkNewAttachments(
        attachments: List<AttachmentWithData>,
        isPhotoSphere: Boolean,
        userId: Long,
        multiHyperlinkId: UUID,
        creationBundle: MultiHyperlinkCreationBundle?,
        projectId: UUID,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): RemoteAndDeviceCreatable<UUID>? {
        attachments.forEach {
            analytics.trackAttachmentOpened(projectId, it.attachment.id, MediaEntryPoint.PLAN, PhotoAttachmentKind.NEW, isPhotoSphere)
            capturedMediaSessionManager.track(it.attachment.id, it.attachment.deviceCreatedAt, MediaEntryPoint.PLAN)
        }
        val (multiHyperlink, changes) = MultiHyperlinkBuilder.buildForAttachmentData(
                userId, attachments, multiHyperlinkId, creationBundle, projectId)
        curator.applyUiChanges(changes)
        return multiHyperlink
    }
}
