/*
 * Declares the operations for turning local files, captured photos and picked documents into
 * attachment records, then saving, uploading and removing them and checking whether a user may
 * change them. Methods that save, upload or check return an rx Single, while the build methods
 * return their records directly. The two build methods that take a PermissionResult run permission
 * checks only when given True, using the ProjectUserDao it carries. The companion adds a URL
 * length check that needs no implementing object. Every collaborator is passed in with each call,
 * so the interface itself holds no state.
 */
package forms

import app.cydalio.view.PickedFileInfo
import app.markup2.AttachmentImporter
import app.markup2.AttachmentDataWithValue as AttachmentWithData
import app.markup2.PermissionGuard.PermissionCheck
import app.markup2.ImageUploadOption
import app.util.PicassoBitmapLoader
import app.util.TextHelper
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.Attachment
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Single
import java.util.UUID

interface AttachmentOperations
{
    // Takes the same file, location, project and formatter inputs as createAttachmentFromFile,
    // plus a curator, ProjectUserDao, analytics and media tracker, and reports only completion or
    // failure through Single<Unit>.
    fun saveFullFile(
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
    ): Single<Unit>

    // Takes the same photo inputs as buildPhotoAttachments, but a ProjectUserDao instead of a
    // PermissionResult, plus a curator, analytics and media tracker, and yields only completion.
    fun saveCapturedMedia(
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
    ): Single<Unit>

    // Returns its data directly, not as a Single, and takes no curator. folderId and analytics
    // default to null, but isoFormatter follows folderId without a default, so a caller who leaves
    // folderId out must name every later argument.
    fun buildNewDataForFileAttachments(
        files: List<PickedFileInfo>,
        userId: Long,
        projectId: UUID,
        folderId: UUID? = null,
        isoFormatter: DateTimeFormatter,
        appContext: AppContext,
        analytics: AnalyticsTracker2? = null,
        twoLevelCache: TwoLevelCache,
        projectUserDao: ProjectUserDao,
        attachmentDao : AttachmentDao
    ): AttachmentImporter.DataWithValues

    // Yields a list of the same PickedFileInfo type it takes, once the Single completes.
    fun uploadFiles(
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
    ): Single<List<PickedFileInfo>>

    // Works on an attachment that already exists, found by attachmentId, with its new file named
    // by a cache file name and directory.
    fun uploadAttachmentFile(
        attachmentId : UUID,

        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,

        userId: Long,
        targetBackend: TargetBackend,

        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,

        attachmentDao: AttachmentDao,
        projectUserDao: ProjectUserDao ): Single<Unit>

    // Returns a Boolean result rather than Unit, and takes no media tracker, unlike
    // canModifyAttachment.
    fun removeAttachment(
        attachment: Attachment,

        userId: Long,
        curator : UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    fun canModifyAttachment(
        attachment: Attachment,
        userId: Long,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,

        capturedMediaSessionManager: MediaTracker
    ) : Single<Boolean>

    // Maps only a role to a PermissionCheck. resolveAttachmentPermission also takes the user id
    // and the attachment, so its answer can depend on that particular record.
    fun toPermission(
        role: ProjectUserRole
    ): PermissionCheck

    fun resolveAttachmentPermission(
        userId: Long,
        role: ProjectUserRole,
        attachment: Attachment
    ): PermissionCheck

    /**
     * see {@link PermissionResult}
     */
    fun createAttachmentFromFile(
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

        shouldCheckForPermission: PermissionResult
    ): AttachmentWithData

    /**
     * see {@link PermissionResult}
     */
    fun buildPhotoAttachments(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        userId: Long,
        photoDataList: List<ImageUploadOption>,
        origin: Attachment.Origin,
        projectId: UUID,
        targetBackend: TargetBackend,
        isoFormatter: DateTimeFormatter,

        twoLevelCache: TwoLevelCache,

        shouldCheckForPermission: PermissionResult
    ): List<AttachmentWithData>

    // The caller supplies currentDateTime, so it sets the time used for the record.
    // originalFileUrl is the only URL that may be null.
    fun buildAttachment(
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
    ): Attachment

    // folderId defaults to null but is followed by parameters without defaults, so callers who
    // leave it out must pass currentDateTime and isoFormatter by name.
    fun buildFileAttachment(
        fileName: String,
        fileUrl: String,
        projectId: UUID,
        userId: Long,
        folderId: UUID? = null,
        currentDateTime: DateTime,
        isoFormatter: DateTimeFormatter ): Attachment

    /**
     * Tells whether permission checks should run.
     */
    sealed class PermissionResult
    {
        /**
         * Checks run with the given {@link ProjectUserDao}
         */
        data class True(val projectUserDao: ProjectUserDao) : PermissionResult()

        /**
         * No permission checks
         */
        object False : PermissionResult()
    }

    // Because it sits in the companion, isValidUrl is called as AttachmentOperations.isValidUrl
    // without any implementing instance.
    companion object
    {
        /**
         * An attachment file URL is valid when it is 1 to 255 characters long.
         */
        fun isValidUrl(url: String?): Boolean
        {
            return TextHelper.isLengthInRange(url, 1, 255)
        }
    }
}
