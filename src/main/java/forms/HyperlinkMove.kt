/*
 * Shifts a hyperlink by an offset through the curator for a Single subscriber. A null link emits
 * null. Otherwise the edit rule applies (admin, or the member who created the link). On Allowed, a
 * non-zero offset produces an Update op from the stored link to a moved copy with a fresh
 * updatedAt.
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
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class HyperlinkMove(
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val curator: UiChangeAgent,
    private val hyperlink: Hyperlink?,
    private val d_x: Int,
    private val d_y: Int,
    private val translateX: Int,
    private val translateY: Int
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>?>) {
    if (hyperlink == null) {
      if (subscriber.isActive) subscriber.onSuccess(null)
    } else {
      val role = projectUserDao.findUserRole(hyperlink.projectId, userId)
      val check = HyperlinkCreator.checkHyperlinkEditAccess(hyperlink, userId, role)
      if (check is PermissionGuard.PermissionCheck.Denied) {
        PermissionGuard.throwDenied(check)
      }
      if (check is PermissionGuard.PermissionCheck.Allowed) {
        // Emits the stored model, not the moved copy
        val newModel = if (d_x == 0 && d_y == 0) {
          null
        } else {
          // A missing coordinate counts as 0. Example: positionX 10 with translateX -3 gives 7,
          // and null with 5 gives 5.
          DateTime.now().also { updatedAt ->
            hyperlink.copy(
                positionX = (hyperlink.positionX ?: 0) + translateX,
                positionY = (hyperlink.positionY ?: 0) + translateY,
                updatedAt = updatedAt
            ).also { curator.applyUiChange(HyperlinkOp.Update(hyperlink, it, userId, updatedAt.millis)) }
          }
          hyperlink
        }
        if (subscriber.isActive) {
          subscriber.onSuccess(newModel)
        }
      }
    }
  }
}
