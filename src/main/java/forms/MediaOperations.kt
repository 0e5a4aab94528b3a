/*
 * Declares edit operations on markups attached to media links, such as text size, colour,
 * description, geometry, moving, deleting and duplicating, plus creating a photo from an RFI
 * attachment. Each edit takes a MarkupEntity together with a MediaLink, and every asynchronous
 * method reports success as a Single<Boolean>. Most methods also take creatorUserId next to
 * userId, which allows permission decisions to compare the acting user with the creator, as
 * getRfiRole's signature does.
 */
package forms

import net.cydalio.geo.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserPmRole
import app.markup2.PermissionGuard
import rx.Single
import java.util.UUID

interface MediaOperations {

    fun setMediaTextSize(
        toTextSize: Float,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        creatorUserId: Long

    ): Single<Boolean>

    fun setMediaColor(
        toColor: String,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        creatorUserId: Long

    ): Single<Boolean>

    fun setMediaDescription(
        toDescription: String,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        creatorUserId: Long

    ): Single<Boolean>

    fun updateMediaGeometry(
        newGeometry: GeoData.Geometry,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink,
        userId: Long,
        projectId: UUID,
        creatorUserId: Long

    ): Single<Boolean>

    /**
     * Needs only the entity, link and acting user, with no project or creator id.
     */
    fun deleteMediaLink(
            markupEntity: MarkupEntity,
            mediaLink: MediaLink,
            userId: Long
    ): Single<Boolean>

    fun translateMediaMarkup(
        translateX: Int,
        translateY: Int,
        mediaLink: MediaLink,
        userId: Long,
        markupEntity: MarkupEntity,
        creatorUserId: Long
    ): Single<Boolean>

    /**
     * Copies a markup onto media. It uses the target centre and the file's pixel width and height,
     * along with both creatorId and userId.
     */
    fun duplicateMarkupToMedia(
            creatorId: Long,
            markupToBeDuplicated: MarkupEntity,
            mediaLink: MediaLink,
            markupCenterX: Int,
            markupCenterY: Int,
            fileWidth: Int,
            fileHeight: Int,
            userId: Long
    ): Single<Boolean>

    /**
     * Builds a photo from an RFI attachment at the given GeoData within a project and media link.
     */
    fun createPhotoFromRfi(
        geoData: GeoData,
        photoInfo: PhotoInfo.FromRfiAttachment,
        projectId: UUID,
        userId: Long,
        mediaLink: MediaLink

    ): Single<Boolean>

    /**
     * Maps the creator, acting user, RFI id and PM role to a PermissionCheck.
     */
    fun getRfiRole(creatorUserId: Long, userId: Long, rfiId: UUID, role: ProjectUserPmRole): PermissionGuard.PermissionCheck
}
