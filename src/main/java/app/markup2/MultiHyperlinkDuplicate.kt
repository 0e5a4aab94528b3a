/*
 * Duplicates a multi-hyperlink as an Rx Single. The subscribing user's project role is checked
 * through the multi-hyperlink use cases. Only on Allowed is a new multi-hyperlink created at the
 * given position on the same project and sheet, applied as a create change, and emitted if the
 * subscriber is still subscribed.
 */
package app.markup2

import app.rx.SubscriptionUtils
import events.MultiHyperlinkOp
import forms.MultiHyperlinkUseCases
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import java.util.UUID

class MultiHyperlinkDuplicate
(private val multiHyperlinkToDuplicate: MultiHyperlink,
 private val positionX: Int, private val positionY: Int,
 private val userId: Long,
 private val projectUserDao: ProjectUserDao,
 private val curator: UiChangeAgent)
    : rx.Single.OnSubscribe<RemoteAndDeviceCreatable<java.util.UUID>> {

    override fun call(t: rx.SingleSubscriber<in RemoteAndDeviceCreatable<java.util.UUID>>) {
        val userRole = projectUserDao.findUserRole(multiHyperlinkToDuplicate.projectId, userId)
        val privateAccess = MultiHyperlinkUseCases.getBundleRoleAccess(userRole)
        // A Denied check goes to PermissionGuard.throwDenied and cannot reach creation, which
        // requires exactly Allowed.
        if (privateAccess is PermissionGuard.PermissionCheck.Denied) {
            PermissionGuard.throwDenied(privateAccess)
        }
        if (privateAccess == PermissionGuard.PermissionCheck.Allowed) {
            val timestamp = DateTime.now()
            // Unlike the source, the copy names the duplicating user as both creator and last
            // editor. One timestamp sets its created and updated times and the change's millis.
            val hyperlinkDuplicate = MultiHyperlink(UUID.randomUUID(), positionX, positionY,
                    multiHyperlinkToDuplicate.projectId, multiHyperlinkToDuplicate.sheetId, userId, userId,
                    null, null, timestamp, timestamp, null)
            curator.applyUiChange(MultiHyperlinkOp.Create(hyperlinkDuplicate, userId, timestamp.millis))
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(hyperlinkDuplicate)
            }
        }
    }
}
