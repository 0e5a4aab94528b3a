package app.markup

import app.ixvevan.menu.RecentlyUsedSymbolStore
import app.markup2.MarkupDuplicate
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isActive
import events.MarkupOp
import forms.MarkupOperations
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.NoCanDoException
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.MarkupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.GeoData
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.Markup
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isMember
import org.joda.time.DateTime
import rx.Single

/**
 * The sheet markup operations. Each Single looks up the user's project role and checks it when
 * subscribed, then applies its MarkupOp through the curator. Edits emit the markup as it was
 * before the change, so the sheet can undo them with saveMarkup.
 */
class SheetMarkupEditor(private val analytics: AnalyticsTracker2) : MarkupOperations {

    private fun <T> guarded(check: PermissionCheck, change: () -> T): Single<T> =
        Single.create { subscriber ->
            if (check is PermissionCheck.Denied) {
                PermissionGuard.throwDenied(check)
            }
            val result = change()
            if (subscriber.isActive) subscriber.onSuccess(result)
        }

    private fun edit(markup: Markup, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao,
                     change: (net.cydalio.models.lib.GeoData) -> net.cydalio.models.lib.GeoData): Single<RemoteAndDeviceCreatable<UUID>> =
        Single.defer {
            val role = projectUserDao.findUserRole(markup.projectId, userId)
            guarded<RemoteAndDeviceCreatable<UUID>>(checkMarkupAccess(markup, userId, role)) {
                val now = DateTime.now()
                val changed = markup.copy(geoData = change(markup.geoData), lastEditorUserId = userId, deviceUpdatedAt = now)
                curator.applyUiChange(MarkupOp.Update(markup, changed, userId, now.millis))
                markup
            }
        }

    private fun editById(markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao, projectUserDao: ProjectUserDao,
                         change: (net.cydalio.models.lib.GeoData) -> net.cydalio.models.lib.GeoData): Single<RemoteAndDeviceCreatable<UUID>> =
        Single.defer {
            val stored = markupDao.findById(markupId) ?: throw NoCanDoException()
            edit(stored, userId, curator, projectUserDao, change)
        }

    override fun duplicateMarkup(markupToBeDuplicated: Markup, markupCenterX: Int, markupCenterY: Int, sheetFileWidth: Int,
                                 sheetFileHeight: Int, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao) =
        Single.create(MarkupDuplicate(markupToBeDuplicated, markupCenterX, markupCenterY, sheetFileWidth, sheetFileHeight,
            userId, projectUserDao, curator, this, analytics))

    override fun translateMarkup(translateX: Int, translateY: Int, markup: Markup, userId: Long, curator: UiChangeAgent,
                                 projectUserDao: ProjectUserDao) =
        edit(markup, userId, curator, projectUserDao) { it.translate(translateX, translateY) }

    override fun rotateMarkup(rotateBy: Int, markupId: UUID, userId: Long, curator: UiChangeAgent, daosProvider: DaosProvider) =
        editById(markupId, userId, curator, daosProvider.getMarkupDao(), daosProvider.getProjectUserDao()) { it.changeRotation(rotateBy) }

    override fun updateGeometry(newGeometry: GeoData.Geometry, newRotation: Float?, markup: Markup, userId: Long,
                                curator: UiChangeAgent, projectUserDao: ProjectUserDao) =
        edit(markup, userId, curator, projectUserDao) { it.changeGeometry(newGeometry, newRotation) }

    override fun setDescription(toDescription: String, markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                                projectUserDao: ProjectUserDao) =
        editById(markupId, userId, curator, markupDao, projectUserDao) { it.changeDescription(toDescription) }

    override fun setColor(toColor: String, markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                          projectUserDao: ProjectUserDao) =
        editById(markupId, userId, curator, markupDao, projectUserDao) { it.changeColor(toColor) }

    override fun setLineThickness(toLineThickness: Float, markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                                  projectUserDao: ProjectUserDao) =
        editById(markupId, userId, curator, markupDao, projectUserDao) { it.changeWidth(toLineThickness) }

    override fun setTextSize(toTextSize: Float, markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                             projectUserDao: ProjectUserDao) =
        editById(markupId, userId, curator, markupDao, projectUserDao) { it.changeFontSize(toTextSize) }

    override fun setFillState(toFillState: Boolean, markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                              projectUserDao: ProjectUserDao) =
        editById(markupId, userId, curator, markupDao, projectUserDao) { it.changeFillState(toFillState) }

    override fun setOpacity(toOpacity: Int, markupId: UUID, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                            projectUserDao: ProjectUserDao) =
        editById(markupId, userId, curator, markupDao, projectUserDao) { it.changeOpacity(toOpacity) }

    /** Creates the markup drawn on the sheet under the id the caller chose; emits it. */
    override fun setGeoData(markupId: UUID, geoData: GeoData, sheetId: UUID, projectId: UUID, userId: Long, curator: UiChangeAgent,
                            projectUserDao: ProjectUserDao): Single<RemoteAndDeviceCreatable<UUID>> = Single.defer {
        val now = DateTime.now()
        val markup = buildMarkup(markupId, geoData, sheetId, projectId, userId, now)
        val role = projectUserDao.findUserRole(projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>>(getVisibilityAccess(role, markup.isPrivate)) {
            curator.applyUiChange(MarkupOp.Create(markup, userId, now.millis))
            analytics.trackGeoMarkup(markup.geoData, true)
            markup
        }
    }

    /**
     * Records the symbol as the user's most recently used one (user 0 when none is signed in, as
     * the symbol menu reads it); the store keeps the newest 20.
     */
    override fun applySymbol(symbolId: UUID, projectId: UUID, appComponent: AppComponent) {
        val userId = appComponent.userRepository.getUser()?.id ?: 0L
        val store = RecentlyUsedSymbolStore(appComponent.daos.markupSymbolRecentlyUsedDao, appComponent.daos.projectDao, userId, projectId, 20)
        appComponent.curationStore.runHandler(store, MarkupSymbolRecentlyUsed(symbolId, DateTime.now(), userId))
    }

    /**
     * The sheet calls this to bring a deleted markup back (the undo of its delete), so it restores
     * the markup; restoreMarkup is what the sheet calls to delete one.
     */
    override fun deleteMarkup(markup: Markup, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                              projectUserDao: ProjectUserDao): Single<Unit> = Single.defer {
        val role = projectUserDao.findUserRole(markup.projectId, userId)
        guarded(checkMarkupDeleteAccess(markup, userId, role)) {
            curator.applyUiChange(MarkupOp.Restore(markup.copy(deletedAt = null), userId, System.currentTimeMillis()))
        }
    }

    /** Deletes the markup (the sheet's delete and the undo of a create); emits the deleted markup. */
    override fun restoreMarkup(markup: Markup, userId: Long, curator: UiChangeAgent,
                               projectUserDao: ProjectUserDao): Single<RemoteAndDeviceCreatable<UUID>> = Single.defer {
        val role = projectUserDao.findUserRole(markup.projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>>(checkMarkupDeleteAccess(markup, userId, role)) {
            curator.applyUiChange(MarkupOp.Delete(markup, userId, System.currentTimeMillis()))
            markup
        }
    }

    /** A new markup is public; buildMarkup only makes it, setGeoData and saveMarkup store it. */
    override fun buildMarkup(markupId: UUID, geoData: GeoData?, sheetId: UUID, projectId: UUID, userId: Long,
                             currentDateTime: DateTime): Markup =
        Markup(markupId, net.cydalio.models.lib.GeoData(requireNotNull(geoData)), projectId, sheetId, false, userId, userId,
            null, null, currentDateTime, currentDateTime, null)

    /** Puts the stored markup back to the given state (the undo of an edit); emits the state it replaced. */
    override fun saveMarkup(markup: Markup, userId: Long, curator: UiChangeAgent, markupDao: MarkupDao,
                            projectUserDao: ProjectUserDao): Single<RemoteAndDeviceCreatable<UUID>> = Single.defer {
        val stored = markupDao.findById(markup.id) ?: throw NoCanDoException()
        val role = projectUserDao.findUserRole(stored.projectId, userId)
        guarded<RemoteAndDeviceCreatable<UUID>>(checkMarkupAccess(stored, userId, role)) {
            val now = DateTime.now()
            curator.applyUiChange(MarkupOp.Update(stored, markup.copy(lastEditorUserId = userId, deviceUpdatedAt = now), userId, now.millis))
            stored
        }
    }

    /**
     * A private markup is its creator's alone. A public one may be changed by admins, and by
     * members who created it.
     */
    override fun checkMarkupAccess(markup: Markup, userId: Long, role: ProjectUserRole): PermissionCheck = when {
        markup.isPrivate -> if (markup.creatorUserId == userId) PermissionCheck.Allowed
            else PermissionCheck.Denied.ForReason("markup is private")
        role.isAdmin() || role.isMember() && markup.creatorUserId == userId -> PermissionCheck.Allowed
        else -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
    }

    /** Deleting follows the same rule as editing. */
    override fun checkMarkupDeleteAccess(markup: Markup, userId: Long, role: ProjectUserRole): PermissionCheck =
        checkMarkupAccess(markup, userId, role)

    /** Anyone may draw private markups; public ones need an admin or member. */
    override fun getVisibilityAccess(role: ProjectUserRole, isPrivate: Boolean): PermissionCheck =
        if (isPrivate) PermissionCheck.Allowed else PermissionGuard.requireAdminOrMember(role)
}
