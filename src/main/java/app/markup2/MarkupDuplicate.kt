/*
 * Duplicates a markup as an Rx Single. On subscribe it looks up the user's project role and asks
 * the markup operations for visibility access to the source's privacy. Only on Allowed does it
 * build a repositioned copy, apply it as a create change, record analytics and emit the copy. One
 * DateTime is read per call and shared by the copy's timestamps and the change's millis, so the
 * record and its change agree.
 */
package app.markup2

import app.rx.SubscriptionUtils
import net.cydalio.db.daos.lib.findUserRole
import org.joda.time.DateTime

class MarkupDuplicate
(private val markupToBeDuplicated: net.cydalio.models.Markup,
 private val markupCenterX: Int, private val markupCenterY: Int, private val sheetFileWidth: Int, private val sheetFileHeight: Int,
 private val userId: Long,
 private val projectUserDao: net.cydalio.db.daos.ProjectUserDao,
 private val curator: net.cydalio.app.db.curation.UiChangeAgent,
 private val markupsEngineer: forms.MarkupOperations,
 private val analytics: net.cydalio.app.lib.AnalyticsTracker2)
    : rx.Single.OnSubscribe<net.cydalio.models.RemoteAndDeviceCreatable<java.util.UUID>> {

    // Builds the copy with a fresh random id. Project, sheet, creator, last editor and privacy
    // come from the source, created and updated times both take the given DateTime, and the
    // remaining fields are null.
    private fun createDuplicate(currentDateTime: DateTime): net.cydalio.models.Markup {
        val id = java.util.UUID.randomUUID()
        val projectId = markupToBeDuplicated.projectId
        val sheetId = markupToBeDuplicated.sheetId
        val creatorUserId = markupToBeDuplicated.creatorUserId
        val lastEditorUserId = markupToBeDuplicated.lastEditorUserId
        val isPrivate = markupToBeDuplicated.isPrivate
        // Geometry goes through the source's reposition with the requested center point and the
        // sheet file size as floats, so placement depends on both.
        val repositioned = markupToBeDuplicated.geoData.reposition(net.cydalio.geo.ImmutablePointF2D(markupCenterX, markupCenterY),
                net.cydalio.geo.ImmutableDimensionF2D(sheetFileWidth.toFloat(), sheetFileHeight.toFloat()))
        val newGeoData = repositioned
        return net.cydalio.models.Markup(id, newGeoData, projectId, sheetId, isPrivate,
                creatorUserId, lastEditorUserId, null, null,
                currentDateTime, currentDateTime, null)
    }

    override fun call(t: rx.SingleSubscriber<in net.cydalio.models.RemoteAndDeviceCreatable<java.util.UUID>>) {
        val userRole = projectUserDao.findUserRole(markupToBeDuplicated.projectId, userId)
        val privateAccess = markupsEngineer.getVisibilityAccess(userRole, markupToBeDuplicated.isPrivate)
        // A Denied check is handed to PermissionGuard.throwDenied and can never reach the creation
        // branch, which requires exactly Allowed.
        if (privateAccess is PermissionGuard.PermissionCheck.Denied) {
            PermissionGuard.throwDenied(privateAccess)
        }
        if (privateAccess == PermissionGuard.PermissionCheck.Allowed) {
            val currentDateTime = DateTime.now()
            val duplicate = createDuplicate(currentDateTime)
            curator.applyUiChange(events.MarkupOp.Create(duplicate, userId, currentDateTime.millis))
            analytics.trackGeoMarkup(duplicate.geoData, true)
            // The copy is emitted only while the subscriber is still subscribed; the create change
            // and analytics have already run either way.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(duplicate)
            }
        }
    }
}
