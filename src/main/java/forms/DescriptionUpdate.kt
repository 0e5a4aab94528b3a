/*
 * Changes a stored hyperlink's description through the curator and reports the result to a Single
 * subscriber. The link is re-read by id, and a missing link emits null. Otherwise the edit rule
 * (admin, or the member who created the link) gates the change. An Update op pairing the stored
 * link with its edited copy is applied only when the stored description differs from to.
 */
package forms

import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class DescriptionUpdate(
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val curator: UiChangeAgent,
    private val hyperlinkDao: HyperlinkDao,
    private val hyperlinkId: UUID,
    private val to: String?,
    private val newDescription: String?
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>?>) {
    val hyperlink = hyperlinkDao.findById(hyperlinkId)
    // A missing id is not an error: the Single succeeds with null.
    if (hyperlink == null) {
      if (subscriber.isActive) {
        subscriber.onSuccess(null)
      }
    } else {
      val role = projectUserDao.findUserRole(hyperlink.projectId, userId)
      val check = HyperlinkCreator.checkHyperlinkEditAccess(hyperlink, userId, role)
      if (check is PermissionGuard.PermissionCheck.Denied) {
        PermissionGuard.throwDenied(check)
      }
      if (check is PermissionGuard.PermissionCheck.Allowed) {
        // Emits the stored model, not the updated copy
        val newModel = if (hyperlink.description == to) {
          // Example: with stored description "A" and to "A", the result is null and no op is
          // applied.
          null
        } else {
          DateTime.now().let { updatedAt ->
            hyperlink.copy(description = newDescription, updatedAt = updatedAt)
                .also { curator.applyUiChange(HyperlinkOp.Update(hyperlink, it, userId, updatedAt.millis)) }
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
