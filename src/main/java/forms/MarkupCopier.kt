/*
 * Declares the operations for editing markup on a media item: copying it to a new centre, removing
 * it, copying it with a changed description, colour or text size, copying photo markup, moving it
 * by an offset and resizing it to new geometry. Every editing method is generic over a UUID-keyed
 * model type, takes its Dao, MediaLink, UiChangeAgent and ProjectUserDao as arguments, and returns
 * an rx Single of Boolean.
 */
package forms

import app.markup2.PermissionGuard
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.geo.GeoData
import net.cydalio.models.Model
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import java.util.UUID

interface MarkupCopier {

    /**
     * The target is given as a centre point together with the file's width and height, and
     * creatorId is passed separately from the acting userId.
     */
    fun <T : Model<UUID>> copyMarkup(
        creatorId: Long,
        dao: Dao<T, UUID>,
        markupToBeDuplicated: MarkupEntity,
        mediaLink: MediaLink,
        markupCenterX: Int,
        markupCenterY: Int,
        fileWidth: Int,
        fileHeight: Int,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
    ): Single<Boolean>

    /**
     * Unlike the other editing methods, removal takes no creator id, only the acting userId.
     */
    fun <T : Model<UUID>> removeMarkup(
        dao: Dao<T, UUID>,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink,
        userId: Long,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent,
    ): Single<Boolean>

    /**
     * The three copyMarkupWith methods share one parameter list except for the changed value: a
     * description String, a colour String or a text-size Float. Each also needs a project id, a
     * FormSectionRecordInputValueMarkupDao and a creator user id.
     */
    fun <T : Model<UUID>> copyMarkupWithDescription(
        dao: Dao<T, UUID>,
        toDescription: String,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        fsrivMarkupDao: FormSectionRecordInputValueMarkupDao,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long,
    ): Single<Boolean>

    fun <T : Model<UUID>> copyMarkupWithColor(
        dao: Dao<T, UUID>,
        toColor: String,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        fsrivMarkupDao: FormSectionRecordInputValueMarkupDao,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long,
    ): Single<Boolean>

    fun <T : Model<UUID>> copyMarkupWithTextSize(
        dao: Dao<T, UUID>,
        toTextSize: Float,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        fsrivMarkupDao: FormSectionRecordInputValueMarkupDao,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long,
    ): Single<Boolean>

    /**
     * Photo markup is identified by a PhotoInfo from a form section record input value plus
     * GeoData, not by a MarkupEntity.
     */
    fun <T : Model<UUID>> copyPhotoMarkup(
        dao: Dao<T, UUID>,
        geoData: GeoData,
        photoInfo: PhotoInfo.FromFormSectionRecordInputValue,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent,
        mediaLink: MediaLink,
    ): Single<Boolean>

    /**
     * Moving takes an integer offset on each axis, while resizeMarkup takes a whole replacement
     * geometry.
     */
    fun <T : Model<UUID>> moveMarkup(
        dao: Dao<T, UUID>,
        translateX: Int,
        translateY: Int,
        mediaLink: MediaLink,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        markupEntity: MarkupEntity,
        creatorUserId: Long,
    ): Single<Boolean>

    fun <T : Model<UUID>> resizeMarkup(
        dao: Dao<T, UUID>,
        newGeometry: GeoData.Geometry,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink,
        userId: Long,
        curator: UiChangeAgent,
        projectId: UUID,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long,
    ): Single<Boolean>

    /**
     * This is the only member that is neither generic nor returning a Single, and it takes an
     * already resolved role instead of a ProjectUserDao.
     */
    fun resolveMarkupAccess(creatorId: Long, userId: Long, formId: UUID, formDao: FormDao, role: ProjectUserRole): PermissionGuard.PermissionCheck
}
