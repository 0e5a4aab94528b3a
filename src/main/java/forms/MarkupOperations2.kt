/*
 * Declares the operations for markup drawn on media: saving a flattened bitmap for an attachment
 * and multi-hyperlink, restoring, moving, rotating and restyling markup entities, reshaping their
 * geometry and applying geo data to a photo. All edits return Single<Boolean>, while the bitmap
 * save returns Single<Unit>. resolveMarkupPermission works from the markup creator's id, the
 * acting user's id and that user's role. The mediaLink argument may be null in every method that
 * takes it.
 */
package forms

import android.graphics.Bitmap
import app.markup2.PermissionGuard.PermissionCheck
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.geo.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import java.util.UUID

interface MarkupOperations2
{
    // Takes no ProjectUserDao or role, so this signature carries nothing for a permission lookup,
    // unlike the edit methods.
    fun saveFlattenedMarkup(

        flattenedBitmap: Bitmap,

        attachmentId: UUID,
        multiHyperlinkId: UUID,

        userId: Long,
        targetBackend: TargetBackend,

        twoLevelCache: TwoLevelCache,

        curator: UiChangeAgent,

        amhDao: AttachmentMultiHyperlinkDao ): Single<Unit>

    // Takes no creator user id, unlike translateMarkup and the update methods, so the creator is
    // not passed in for this call.
    fun restoreMarkup(

        markupEntity: MarkupEntity,

        mediaLink: MediaLink?,

        userId: Long,
        projectUserDao: ProjectUserDao,

        curator: UiChangeAgent ): Single<Boolean>

    // translateX and translateY are integer offsets. The creator's id is passed next to the acting
    // userId, which is what resolveMarkupPermission needs.
    fun translateMarkup(

        translateX: Int,
        translateY: Int,

        mediaLink: MediaLink?,

        userId: Long,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,

        markupEntity: MarkupEntity,
        creatorUserId: Long ): Single<Boolean>

    // A pure decision from two ids and a role, with no DAO, so callers must look up the role
    // first.
    fun resolveMarkupPermission(

        creatorUserId: Long,
        userId: Long,

        role: ProjectUserRole ): PermissionCheck

    // Works only on a PhotoInfo.FromMultiHyperlink and needs an AttachmentMultiHyperlinkDao as
    // well as the ProjectUserDao.
    fun applyGeoData(

        geoData: GeoData,
        photoInfo: PhotoInfo.FromMultiHyperlink,

        projectId: UUID,

        userId: Long,
        projectUserDao: ProjectUserDao,
        attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao,

        curator: UiChangeAgent,

        mediaLink: MediaLink? ): Single<Boolean>

    fun resizeMarkupText(

        toTextSize: Float,

        mediaLink: MediaLink?,

        markupEntity: MarkupEntity,

        userId: Long,
        projectId: UUID,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,

        creatorUserId: Long ): Single<Boolean>

    // Takes the markup's integer center and the file's width and height, and names the creator
    // creatorId rather than creatorUserId.
    fun rotateMarkup(

        creatorId: Long,
        markupToBeDuplicated: MarkupEntity,

        mediaLink: MediaLink?,

        markupCenterX: Int,
        markupCenterY: Int,

        fileWidth: Int,
        fileHeight: Int,

        userId: Long,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao ): Single<Boolean>

    fun updateMarkupDescription(

        toDescription: String,

        mediaLink: MediaLink?,

        markupEntity: MarkupEntity,

        userId: Long,
        projectId: UUID,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,

        creatorUserId: Long ): Single<Boolean>

    // Replaces the markup's geometry with a GeoData.Geometry value, passed alongside the project
    // and creator ids.
    fun updateMarkupGeometry(

        newGeometry: GeoData.Geometry,

        markupEntity: MarkupEntity,

        mediaLink: MediaLink?,

        userId: Long,

        curator: UiChangeAgent,
        projectId: UUID,

        projectUserDao: ProjectUserDao,

        creatorUserId: Long ): Single<Boolean>

    fun updateMarkupColor(

        toColor: String,

        mediaLink: MediaLink?,

        markupEntity: MarkupEntity,

        userId: Long,
        projectId: UUID,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,

        creatorUserId: Long ): Single<Boolean>
}
