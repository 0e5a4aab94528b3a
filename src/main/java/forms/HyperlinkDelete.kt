/*
 * Deletes a hyperlink through the curator for a Single subscriber. A null link emits null.
 * Otherwise the caller must be an admin or the member who created the link. On Allowed, a Delete
 * op stamped with the current millis is applied and the removed link is emitted.
 */
package forms

import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Hyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import rx.SingleSubscriber
import java.util.UUID

class HyperlinkDelete(
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val curator: UiChangeAgent,
    private val hyperlink: Hyperlink?
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>?>) {
    if (hyperlink == null) {
      if (subscriber.isActive) {
        subscriber.onSuccess(null)
      }
    } else {
      val role = projectUserDao.findUserRole(hyperlink.projectId, userId)
      val check = HyperlinkCreator.checkHyperlinkDeleteAccess(hyperlink, userId, role)
      if (check is PermissionGuard.PermissionCheck.Denied) {
        PermissionGuard.throwDenied(check)
      }
      if (check is PermissionGuard.PermissionCheck.Allowed) {
          curator.applyUiChange(HyperlinkOp.Delete(hyperlink, userId, System.currentTimeMillis()))
        // Emits the link as it was passed in, not a copy re-read from storage.
        if (subscriber.isActive) subscriber.onSuccess(hyperlink)
      }
    }
  }
}
