/*
 * Links an existing form into a sheet. After the caller's role in projectId is allowed,
 * HyperlinkCreator.createHyperlink builds a link with no description that points at
 * linkToFormWithId. The link is applied through the curator as a Create op, and the new model is
 * emitted to the Single subscriber if it is still active.
 */
package forms

import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class FormLinkCreate(
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val userId: Long,
    private val curator: UiChangeAgent,
    private val positionX: Int,
    private val positionY: Int,
    private val linkToFormWithId: UUID,
    private val sheetId: UUID,
    private val hyperlinkProjectId: UUID,
    private val hyperlinkUserId: Long
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {
    val role = projectUserDao.findUserRole(projectId, userId)
    // This is a role check only: who created the target form is not consulted.
    val check = HyperlinkCreator.resolveRoleAccess(role)
    if (check is PermissionGuard.PermissionCheck.Denied) {
      PermissionGuard.throwDenied(check)
    }
    if (check is PermissionGuard.PermissionCheck.Allowed) {
      DateTime.now().let { now ->
        HyperlinkCreator.HyperlinkWithDataFromUi(
            emptyList(),
            HyperlinkCreator.createHyperlink(positionX, positionY, linkToFormWithId, sheetId, hyperlinkProjectId, hyperlinkUserId, now)
        ).let { newHyperlink ->
          mutableListOf(*newHyperlink.newDataFromUi.toTypedArray()).apply {
            // The spread copies the extra changes, which are built empty here, so the Create op
            // ends up as the batch's only entry.
            add(HyperlinkOp.Create(newHyperlink.newHyperlink, userId, now.millis))
          }.also(curator::applyUiChanges)
          if (subscriber.isActive) {
            subscriber.onSuccess(newHyperlink.newHyperlink)
          }
        }
      }
    }
  }
}
