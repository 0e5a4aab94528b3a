/*
 * Copies an existing hyperlink to a new position, gated only by the caller's role in projectId.
 * The copy keeps the original's description, sheet and target ids. It gets a new random id, the
 * given coordinates, hyperlinkUserId as creator and editor, and fresh device timestamps, while
 * server-side createdAt, updatedAt and deletedAt are cleared. Its Create op is applied alone
 * through the curator, and the copy is emitted.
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

class HyperlinkDuplicate(
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val userId: Long,
    private val curator: UiChangeAgent,
    private val hyperlink: Hyperlink,
    private val positionX: Int,
    private val positionY: Int,
    private val hyperlinkUserId: Long
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {
    val role = projectUserDao.findUserRole(projectId, userId)
    // The original's creator is not checked, so any permitted role may duplicate any link.
    val check = HyperlinkCreator.resolveRoleAccess(role)
    if (check is PermissionGuard.PermissionCheck.Denied) {
      PermissionGuard.throwDenied(check)
    }
    if (check is PermissionGuard.PermissionCheck.Allowed) {
      DateTime.now().let { now ->
        HyperlinkCreator.HyperlinkWithDataFromUi(
            newDataFromUi = listOf(),
            newHyperlink = hyperlink.copy(
                id = UUID.randomUUID(),
                positionX = positionX,
                positionY = positionY,
                creatorUserId = hyperlinkUserId,
                lastEditorUserId = hyperlinkUserId,
                deletedAt = null,
                createdAt = null,
                deviceCreatedAt = now,
                deviceUpdatedAt = now,
                updatedAt = null
            )
        ).let { newHyperlink ->
            mutableListOf(*newHyperlink.newDataFromUi.toTypedArray()).apply {
            // The op carries userId while the model's creator is hyperlinkUserId; HyperlinkCreator
            // passes the same value for both.
            add(HyperlinkOp.Create(newHyperlink.newHyperlink, userId, now.millis))
          }.let { curator.applyUiChanges(it) }
          if (subscriber.isActive) subscriber.onSuccess(newHyperlink.newHyperlink)
        }
      }
    }
  }
}
