/*
 * Creates markups on a sheet and edits the sheet's scale, description and notes, each as a lazy
 * Single whose work runs on subscription. Every operation looks up the user's project role and
 * turns it into a PermissionCheck: markup creation uses the admin-or-member rule, while
 * description and notes use the admin-only rule in mapRole. Each operation continues only on
 * Allowed, records its edits through UiChangeAgent as SyncChange events, and then emits a result
 * if the subscriber is still active. Creating a markup can also replace the sheet with a new
 * metersPerPixel taken from the drawn measurement line.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isActive
import app.util.TextHelper
import app.widgets.GeometryMath
import events.MarkupOp
import events.SheetAction
import events.SyncChange
import forms.MarkupOperations
import forms.RfiActions
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.GeoData
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.Sheet
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID

class SheetEditor : RfiActions {
    /**
     * Admin-or-member check, used only by createNearSheet; description and notes edits go through
     * the admin-only mapRole.
     */
    private fun resolveRole(role: ProjectUserRole): PermissionCheck = PermissionGuard.instance.requireAdminOrMember(role)

    // Real length of the measurement line divided by its length on the sheet.
    private fun computeMetersPerPixel(geoData: GeoData, meters: Float): Float {
        if (geoData.properties.style != GeoData.Properties.Style.MEASUREMENT_LINE) {
            throw IllegalArgumentException("Not MEASUREMENT_LINE, but: " + geoData.properties.style)
        }
        val coordinate = geoData.geometry.coordinates
        if (coordinate.size != 2) {
            throw IllegalArgumentException("Coordinates' size: " + coordinate.size)
        }
        val pt1 = coordinate[0]
        val pt2 = coordinate[1]
        val pixels = GeometryMath.distanceBetween(pt1, pt2)
        if (pixels <= 0) {
            throw IllegalArgumentException("Line length in pixels: " + pixels)
        }
        // Example: 5 meters drawn over 250 pixels gives 0.02 meters per pixel. Two identical
        // points give zero pixels and are rejected above.
        return meters / pixels
    }


    override fun createNearSheet(
        meters: Float,
        geoData: GeoData,
        sheet: Sheet,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        markupsEngineer: MarkupOperations
    ): Single<RemoteAndDeviceCreatable<UUID>?> {
        // Single.create defers everything to subscription, so each subscriber repeats the role
        // lookup and applies the changes again.
        return Single.create { singleSubscriber ->
            val role = resolveRole(projectUserDao.findUserRole(sheet.projectId, userId))
            when(role) {
                is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(role)
                PermissionCheck.Allowed -> Unit
            }
            if (role == PermissionCheck.Allowed) {
                val now = DateTime()
                // One millisecond stamp is shared by the markup creation and any sheet
                // replacement, so both events carry the same time.
                val epoch = now.millis
                val output = markupsEngineer.buildMarkup(
                    geoData = geoData,
                    sheetId = sheet.id,
                    projectId = sheet.projectId,
                    userId = userId,
                    currentDateTime = now
                )
                // The markup creation is queued before any sheet replacement, and both reach the
                // curator in a single applyUiChanges call.
                val actions = LinkedList<SyncChange>()
                actions.add(MarkupOp.Create(output, userId, epoch))
                // Exact float comparison: a sheet already at 0.02 with a 5 meter line over 250
                // pixels adds no ReplaceSheet. If geoData is not a valid measurement line,
                // computeMetersPerPixel throws here, after buildMarkup but before any change is
                // applied.
                if (sheet.metersPerPixel != computeMetersPerPixel(geoData, meters)) {
                    // Unlike the description and notes edits, this copy sets deviceUpdatedAt as
                    // well as updatedAt.
                    val updated = sheet.copy(metersPerPixel = computeMetersPerPixel(geoData, meters), updatedAt = now, deviceUpdatedAt = now)
                    actions.add(SheetAction.ReplaceSheet(sheet, updated, userId, epoch))
                }

                curator.applyUiChanges(actions)
                // The changes are applied even if the subscriber has already unsubscribed; only
                // the emission is skipped.
                if (singleSubscriber.isActive()) {
                    singleSubscriber.onSuccess(output)
                }
            }
            
        }
    }

    /**
     * Emits false when the description is unchanged and true after recording a replacement; it
     * uses the admin-only check.
     */
    override fun updateDescription(toDescription: String, sheet: Sheet, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> {
        return Single.create { sub ->
            val role = mapRole(projectUserDao.findUserRole(sheet.projectId, userId))
            when(role) {
                is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(role)
                PermissionCheck.Allowed -> Unit
            }

            if (role == PermissionCheck.Allowed) {
                val changed: Boolean
                // An unchanged value short-circuits before the length check. For example,
                // replacing "" with "" yields false, while a changed 300-character text fails the
                // 1 to 255 range and throws InvalidFieldException.
                if (sheet.description == toDescription) {
                    changed = false
                } else if (TextHelper.isLengthInRange(toDescription, 1, 255)) {
                    val timeUpdated = DateTime.now()
                    // Only updatedAt is refreshed here; deviceUpdatedAt keeps the value it had on
                    // the input sheet.
                    val updated = sheet.copy(
                        description = toDescription,
                        updatedAt = timeUpdated
                    )
                    changed = true
                    curator.applyUiChange(
                        SheetAction.ReplaceSheet(sheet, updated, userId, timeUpdated.millis)
                    )
                } else {
                    throw InvalidFieldException()
                }
                if (sub.isActive()) {
                    sub.onSuccess(changed)
                }
            }
            Unit
        }
    }

    /**
     * Admin-only rule, shared by updateDescription and updateNotes.
     */
    override fun mapRole(role: ProjectUserRole): PermissionCheck = PermissionGuard.instance.requireAdmin(role)

    /**
     * Works like updateDescription but has no length check, so any differing text, including an
     * empty string, is recorded.
     */
    override fun updateNotes(toNotes: String, sheet: Sheet, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> {
        return Single.create { sub: SingleSubscriber<in Boolean?> ->
            val role = mapRole(projectUserDao.findUserRole(sheet.projectId, userId))
            when (role) {
                is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(role)
                PermissionCheck.Allowed -> Unit
            }

            if (role == PermissionCheck.Allowed) {
                val changed: Boolean
                // Identical notes emit false, and nothing is sent to the curator.
                if (sheet.notes == toNotes) {
                    changed = false
                } else {
                    val timeUpdated = DateTime.now()
                    curator.applyUiChange(
                        SheetAction.ReplaceSheet(
                            sheet,
                            sheet.copy(
                                notes = toNotes,
                                updatedAt = timeUpdated
                            ),
                            userId,
                            timeUpdated.millis
                        )
                    )
                    changed = true
                }
                if (sub.isActive()) {
                    sub.onSuccess(changed)
                }
            }
        }
    }
}
