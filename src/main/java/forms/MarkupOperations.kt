/*
 * Declares the markup editing operations: duplicating, moving, rotating, reshaping, restyling,
 * deleting, restoring, building and saving markups, plus permission checks. Most edits return a
 * Single of RemoteAndDeviceCreatable keyed by UUID, so results arrive asynchronously. deleteMarkup
 * returns Single<Unit>, and buildMarkup, applySymbol and the check methods return at once. Each
 * asynchronous operation receives a UiChangeAgent and the DAOs it needs as arguments rather than
 * holding them, so callers supply these on every call.
 */
package forms

import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.MarkupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.geo.GeoData
import net.cydalio.models.Markup
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import app.markup2.PermissionGuard
import rx.Single
import java.util.UUID

interface MarkupOperations {

    /**
     * Takes a target centre and the sheet file's pixel size alongside the source markup,
     * presumably so the copy can be placed relative to the sheet bounds.
     */
    fun duplicateMarkup(
        markupToBeDuplicated: Markup,
        markupCenterX: Int,
        markupCenterY: Int,
        sheetFileWidth: Int,
        sheetFileHeight: Int,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Receives the whole Markup and integer offsets. Unlike the setters below, it takes no
     * MarkupDao.
     */
    fun translateMarkup(
        translateX: Int,
        translateY: Int,
        markup: Markup,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Identifies the markup by id and takes a DaosProvider instead of individual DAOs. rotateBy is
     * an integer amount.
     */
    fun rotateMarkup(
        rotateBy: Int,
        markupId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        daosProvider: DaosProvider

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * newRotation is nullable, so a geometry change can be made with or without a rotation value.
     */
    fun updateGeometry(
        newGeometry: GeoData.Geometry,
        newRotation: Float?,
        markup: Markup,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * This setter and the style setters after it take a markupId together with a MarkupDao, rather
     * than a Markup object.
     */
    fun setDescription(
        toDescription: String,
        markupId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Needs the sheet and project ids alongside the markup id and new GeoData.
     */
    fun setGeoData(
        markupId: UUID,
        geoData: GeoData,
        sheetId: UUID,
        projectId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * The colour is passed as a String.
     */
    fun setColor(
            toColor: String,
            markupId: UUID,
            userId: Long,
            curator: UiChangeAgent,
            markupDao: MarkupDao,
            projectUserDao: ProjectUserDao
    ): Single<RemoteAndDeviceCreatable<UUID>>

    fun setLineThickness(
        toLineThickness: Float,
        markupId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    fun setTextSize(
        toTextSize: Float,
        markupId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    fun setFillState(
        toFillState: Boolean,
        markupId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Opacity is an Int, while line thickness and text size are Floats.
     */
    fun setOpacity(
        toOpacity: Int,
        markupId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Returns nothing and takes an AppComponent instead of a curator or DAOs.
     */
    fun applySymbol(
        symbolId: UUID,
        projectId: UUID,
        appComponent: AppComponent
    )


    /**
     * Returns Single<Unit> rather than the created identifier the other edits return.
     */
    fun deleteMarkup(
        markup: Markup, userId: Long, 
        curator: UiChangeAgent, 
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

        ): Single<Unit>

    fun restoreMarkup(
        markup: Markup, userId: Long, 
        curator: UiChangeAgent, 
        projectUserDao: ProjectUserDao

    ): Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Builds a Markup object synchronously and takes no curator or DAO. markupId defaults to a
     * fresh random UUID, and geoData may be null. saveMarkup is the separate call that accepts
     * such a Markup together with a curator and DAOs.
     */
    fun buildMarkup(
        markupId: UUID = UUID.randomUUID(),
        geoData: GeoData?,
        sheetId: UUID,
        projectId: UUID,
        userId: Long,
        currentDateTime: DateTime
    ): Markup

    fun saveMarkup(
        markup: Markup,
        userId: Long,
        curator: UiChangeAgent,
        markupDao: MarkupDao,
        projectUserDao: ProjectUserDao

    ):Single<RemoteAndDeviceCreatable<UUID>>

    /**
     * Checks return a PermissionCheck value for a markup, user and role, with a separate variant
     * for delete access.
     */
    fun checkMarkupAccess(markup: Markup, userId: Long, role: ProjectUserRole): PermissionGuard.PermissionCheck
    fun checkMarkupDeleteAccess(markup: Markup, userId: Long, role: ProjectUserRole): PermissionGuard.PermissionCheck

    /**
     * Visibility access depends only on the role and whether the item is private.
     */
    fun getVisibilityAccess(role: ProjectUserRole, isPrivate: Boolean): PermissionGuard.PermissionCheck



}
