/*
 * Attaches a newly cached file to an existing spec section and records the change for upload and
 * sync. It looks up the section, checks the user's role in that section's project, and loads the
 * cached file through FileCacheLoader. It then builds a FileToBeUploaded tagged as SPEC, and a
 * copy of the section that points at the file's URL. The old section, the new section and the file
 * go to the curator as one SpecUpdate before Unit is emitted to a still-active subscriber.
 */
package app.markup

import app.markup2.FileCacheLoader
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isActive
import events.SpecChange
import forms.SpecFileUploader
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.NoCanDoException
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SpecSectionDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

class SpecSectionUploader : SpecFileUploader {

    /**
     * Public admin-or-member rule; saveSpecFile applies it to the role found for the section's
     * project.
     */
    fun getAccessLevel(role: ProjectUserRole): PermissionCheck = PermissionGuard.instance.requireAdminOrMember(role)

    override fun saveSpecFile(specId: UUID,
                              cacheFileNameForNewFile: String,
                              cacheDirectoryForNewFile: CacheDirectory,
                              userId: Long,
                              targetBackend: TargetBackend,
                              curator: UiChangeAgent,
                              twoLevelCache: TwoLevelCache,
                              specSectionDao: SpecSectionDao,
                              projectUserDao: ProjectUserDao): Single<Unit> {
        return Single.create { sub: SingleSubscriber<in Unit?> ->
            val existing = specSectionDao.findById(specId)
            // An unknown spec id, e.g. a section deleted meanwhile, fails with NoCanDoException.
            if (existing != null) {
                // The role comes from the section's own projectId, so the caller does not pass a
                // project.
                val permission = getAccessLevel(
                    projectUserDao.findUserRole(existing.projectId,
                        userId
                    )
                )
                when (permission) {
                    is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(permission)
                    PermissionCheck.Allowed -> Unit
                }
                if (permission == PermissionCheck.Allowed) {
                    try {
                        // A new loader is built on every call from the backend, the cache file
                        // name and directory, and the two-level cache. Its result supplies both
                        // the FileToBeUploaded and the s3Url stored on the section.
                        val fileUploadInfo = FileCacheLoader(
                            targetBackend,
                            cacheFileNameForNewFile,
                            cacheDirectoryForNewFile,
                            255,
                            twoLevelCache
                        ).loadToDestination()
                        // One DateTime serves as the section's updatedAt and, as millis, as the
                        // SpecUpdate timestamp.
                        val epoch = DateTime()
                        // Keying the upload by specId with the SPEC source type ties the file to
                        // this section.
                        val fileToBeUploaded = fileUploadInfo.buildFileToBeUploaded(
                            userId,
                            specId,
                            FileToBeUploaded.FileSourceEntityType.SPEC
                        )
                        val epochMs = epoch.millis
                        // The section points at the new file's URL and records this user in
                        // lastEditorUserId.
                        val updatedSpecSection = existing.copy(
                            currentVersionFileUrl = fileUploadInfo.fileUploadInfo.s3Url,
                            updatedAt = epoch,
                            lastEditorUserId = userId
                        )
                        // Old state, new state and the pending file travel in one SpecUpdate
                        // inside a single-element list, so the curator receives them together.
                        curator.applyUiChanges(
                            listOf(
                                SpecChange.SpecUpdate(existing, updatedSpecSection, fileToBeUploaded, userId, epochMs)
                            )
                        )
                        if (sub.isActive()) {
                            sub.onSuccess(Unit)
                        }
                        Unit
                    } catch (e: OutOfMemoryError) {
                        throw OutOfContiguousSpace(e)
                    }
                }
            } else {
                throw NoCanDoException()
            }
            Unit
        }
    }
}
