/*
 * Implements MarkupOperations2 by turning each markup edit into a lazy RxJava Single. Each edit
 * method packs its arguments into one of the OnSubscribe step classes and passes itself along, so
 * the step can call back into resolveMarkupPermission and, for copies, createCenteredMarkup.
 * Nothing is checked or sent to the curator until the returned Single is subscribed. The
 * edit-permission rule lives here, and the companion helpers build repositioned copies and look up
 * the AttachmentMultiHyperlink record before a flattened bitmap is uploaded.
 */
package app.markup

import android.graphics.Bitmap
import app.markup2.HyperlinkUploader
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck.Allowed
import app.markup2.PermissionGuard.PermissionCheck.Denied
import forms.MarkupOperations2
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isMember
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

@Suppress("NAME_SHADOWING")
class MarkupEditor(
) : MarkupOperations2 {

    /**
     * Builds a new, unsaved markup from an existing entity. The geometry data is repositioned to
     * the centre point within the file dimensions, the project and sourceId are kept, and the
     * given user becomes both creator and last editor. Server times stay null, while device times
     * take timestamp.
     */
    private fun buildMarkup(
        markupEntity: MarkupEntity,
        userId: Long,
        markupCenterX: Int,
        markupCenterY: Int,
        fileWidth: Int,
        fileHeight: Int,
        timestamp: DateTime
    ) = run {
        // A fresh random id on each call keeps the copy distinct from the entity it was built
        // from.
        val id = UUID.randomUUID()
        val geoData = markupEntity.geoData
            .reposition(
                ImmutablePointF2D(markupCenterX, markupCenterY),
                ImmutableDimensionF2D(fileWidth.toFloat(), fileHeight.toFloat())
            )
        val validAmhmId = markupEntity.sourceId
        val validProjectId = markupEntity.projectId
        AttachmentsMultiHyperlinkMarkup(
            id = id,
            projectId = validProjectId,
            attachmentsMultiHyperlinkId = validAmhmId,
            geoData = geoData,
            creatorUserId = userId,
            lastEditorUserId = userId,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = timestamp,
            deviceUpdatedAt = timestamp,
            deletedAt = null
        )
    }



    companion object {

        /**
         * Exposes the private buildMarkup through a given editor instance, which the companion may
         * call because it sits inside the class; photoWidth and photoHeight become the
         * repositioning dimensions.
         */
        fun createCenteredMarkup(
            markupEditor: MarkupEditor,
            existingMarkup: MarkupEntity,
            userId: Long,
            centeredMarkupX: Int,
            centeredMarkupY: Int,
            photoWidth: Int,
            photoHeight: Int,
            duplicationTime: DateTime
        ) = markupEditor.buildMarkup(
            existingMarkup,
            userId,
            centeredMarkupX,
            centeredMarkupY,
            photoWidth,
            photoHeight,
            duplicationTime
        )

        /**
         * Bridges the nullable DAO lookup into a Single: a found record goes to onSuccess, and
         * null goes to onError with IllegalStateException.
         */
        private fun findHyperlink(
            amhDao: AttachmentMultiHyperlinkDao,
            attachmentId: UUID,
            multiHyperlinkId: UUID,
            s: SingleSubscriber<in AttachmentMultiHyperlink>
        ) {
            amhDao.findActiveItemByAttachmentIdAndMultiHyperlinkId(attachmentId, multiHyperlinkId)
                ?.let { s.onSuccess(it) }
                ?: s.onError(IllegalStateException("AttachmentMultiHyperlink null"))
        }

    }

    override fun saveFlattenedMarkup(
        flattenedBitmap: Bitmap,
        attachmentId: UUID,
        multiHyperlinkId: UUID,
        userId: Long,
        targetBackend: TargetBackend,
        twoLevelCache: TwoLevelCache,
        curator: UiChangeAgent,
        amhDao: AttachmentMultiHyperlinkDao
    ): Single<Unit> {
        // The lookup runs only on subscription. HyperlinkUploader is the mapping function, so it
        // receives the record only after a successful lookup, and a missing record reaches the
        // subscriber as the error without HyperlinkUploader being applied.
        return Single
            .create<AttachmentMultiHyperlink> { s -> findHyperlink(amhDao, attachmentId, multiHyperlinkId, s) }
            .map(
                HyperlinkUploader(
                    flattenedBitmap,
                    userId,
                    targetBackend,
                    twoLevelCache,
                    curator
                )
            )
    }

    /**
     * userId is passed as both creator and acting user, so the creator condition in
     * resolveMarkupPermission always holds here and any admin or member passes. The !! turns the
     * platform-typed result of Single.create into a non-null Single.
     */
    override fun restoreMarkup(
        markupEntity: MarkupEntity,
        mediaLink: MediaLink?,
        userId: Long,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent
    ) = Single.create(
        MarkupDeleteSubscriber<Boolean>(
            mediaLink,
            this,
            userId,
            userId,
            projectUserDao,
            markupEntity.projectId,
            curator,
            markupEntity,
            userId
        )
    )!!


    /**
     * translateX and translateY are passed both as the deltas that decide whether anything changes
     * and as the offsets applied, so (0, 0) emits false and sends nothing.
     */
    override fun translateMarkup(
        translateX: Int,
        translateY: Int,
        mediaLink: MediaLink?,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        markupEntity: MarkupEntity,
        creatorUserId: Long
    ) = Single.create(
        MarkupTranslateSubscriber<Boolean>(
            mediaLink,
            this,
            creatorUserId,
            userId,
            projectUserDao,
            markupEntity.projectId,
            markupEntity,
            userId,
            curator,
            translateX,
            translateY,
            translateX,
            translateY
        )
    )!!

    /**
     * Admins always pass, and members pass only on their own markup. Example: a member with
     * creatorUserId 5 and userId 5 gets Allowed, but with userId 7 gets Denied.ForUserRole(role,
     * ADMIN); a role that is neither admin nor member is denied even as creator.
     */
    override fun resolveMarkupPermission(
        creatorUserId: Long,
        userId: Long,
        role: ProjectUserRole
    ): PermissionGuard.PermissionCheck {
        val allowed = role.isAdmin() || (role.isMember() && (creatorUserId == userId))
        return if (allowed) Allowed else Denied.ForUserRole(
            role,
            ProjectUserRole.ADMIN
        )
    }

    /**
     * The permission check compares the photo's creator, not the markup's, with userId, and
     * projectId serves both the role lookup and the new markup's project.
     */
    override fun applyGeoData(
        geoData: GeoData,
        photoInfo: PhotoInfo.FromMultiHyperlink,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao,
        curator: UiChangeAgent,
        mediaLink: MediaLink?
    ) = Single.create(
        HyperlinkMarkupSubscriber<Boolean>(
            mediaLink,
            this,
            photoInfo.creatorUserId,
            userId,
            projectUserDao,
            projectId,
            attachmentMultiHyperlinkDao,
            photoInfo,
            geoData,
            projectId,
            userId,
            curator
        )
    )!!

    /**
     * markupEntity serves as both the changed markup and the comparison source, so toTextSize is
     * compared with the markup's own current size; the role is looked up in the markup's own
     * project.
     */
    override fun resizeMarkupText(
        toTextSize: Float,
        mediaLink: MediaLink?,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ) = Single.create(
        FontSizeChangeSubscriber<Boolean>(
            mediaLink,
            this,
            creatorUserId,
            userId,
            projectUserDao,
            markupEntity.projectId,
            markupEntity,
            userId,
            curator,
            markupEntity,
            toTextSize,
            toTextSize
        )
    )!!

    /**
     * The markup is rebuilt through createCenteredMarkup at the given centre. The permission check
     * uses the given creator id, and the acting user is the actor.
     */
    override fun rotateMarkup(
        creatorId: Long,
        markupToBeDuplicated: MarkupEntity,
        mediaLink: MediaLink?,
        markupCenterX: Int,
        markupCenterY: Int,
        fileWidth: Int,
        fileHeight: Int,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ) = Single.create(
        MarkupDuplicateSubscriber<Boolean>(
            mediaLink,
            this,
            creatorId,
            userId,
            projectUserDao,
            markupToBeDuplicated.projectId,
            curator,
            this,
            markupToBeDuplicated,
            userId,
            markupCenterX,
            markupCenterY,
            fileWidth,
            fileHeight
        )
    )!!

    /**
     * When toDescription already matches the markup's description, the step emits false without
     * contacting the curator.
     */
    override fun updateMarkupDescription(
        toDescription: String,
        mediaLink: MediaLink?,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ) = Single.create(
        DescriptionChangeSubscriber<Boolean>(
            mediaLink,
            this,
            creatorUserId,
            userId,
            projectUserDao,
            markupEntity.projectId,
            markupEntity,
            userId,
            curator,
            markupEntity,
            toDescription,
            toDescription
        )
    )!!

    /**
     * newGeometry is both the comparison target and the written value, and projectUserDao is
     * queried with the markup's project.
     */
    override fun updateMarkupGeometry(
        newGeometry: GeoData.Geometry,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink?,
        userId: Long,
        curator: UiChangeAgent,
        projectId: UUID,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ) = Single.create(
        GeometryChangeSubscriber<Boolean>(
            mediaLink,
            this,
            creatorUserId,
            userId,
            projectUserDao,
            markupEntity.projectId,
            markupEntity,
            userId,
            curator,
            newGeometry,
            newGeometry
        )
    )!!

    /**
     * As with the other property edits, the markup is its own comparison source, so a colour equal
     * to the current one emits false and sends no change.
     */
    override fun updateMarkupColor(
        toColor: String,
        mediaLink: MediaLink?,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ) = Single.create(
        ColorChangeSubscriber<Boolean>(
            mediaLink,
            this,
            creatorUserId,
            userId,
            projectUserDao,
            markupEntity.projectId,
            markupEntity,
            userId,
            curator,
            markupEntity,
            toColor,
            toColor
        )
    )!!
}
