/*
 * Overwrites a stored hyperlink with a replacement model through the curator. The stored row is
 * re-read by the given link's id, and a missing row emits null. The edit rule is judged on that
 * stored copy, not on the argument. On Allowed, an Update op from the stored link to the
 * replacement is applied, stamped with the current time, and the stored link is emitted.
 */
package forms

import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Hyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class HyperlinkReplace(
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val curator: UiChangeAgent,
    private val hyperlinkDao: HyperlinkDao,
    private val hyperlink: Hyperlink,
    private val replacement: Hyperlink
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>?>) {
    val linkToUpdate = hyperlinkDao.findById(hyperlink.id)
    if (linkToUpdate == null) {
      if (subscriber.isActive) {
        subscriber.onSuccess(null)
      }
    } else {
      val role = projectUserDao.findUserRole(linkToUpdate.projectId, userId)
      val check = HyperlinkCreator.checkHyperlinkEditAccess(linkToUpdate, userId, role)
      if (check is PermissionGuard.PermissionCheck.Denied) {
        PermissionGuard.throwDenied(check)
      }
      if (check is PermissionGuard.PermissionCheck.Allowed) {
        DateTime.now().let { now ->
          replacement.copy(updatedAt = now).let {
            // Everything except updatedAt comes from replacement, including its id and creator.
            curator.applyUiChange(HyperlinkOp.Update(linkToUpdate, it, userId, now.millis))
          }
        }
        if (subscriber.isActive) {
          subscriber.onSuccess(linkToUpdate)
        }
      }
    }
  }
}
