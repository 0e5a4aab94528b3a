/*
 * Creates a hyperlink pinned to an attachment on a sheet, as the body of a Single that
 * HyperlinkCreator.createAttachmentLink builds from subscribe. The caller's project role is
 * checked first. On Allowed, a new Hyperlink is built from one timestamp and wrapped with an empty
 * list of extra sync changes. It is handed to the curator as a single batch ending in its Create
 * op, and then the new model is emitted.
 */
package forms

import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import events.SyncChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class AttachmentLinkCreate(
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val userId: Long,
    private val curator: UiChangeAgent,
    private val description: String?,
    private val positionX: Int,
    private val positionY: Int,
    private val attachmentId: UUID,
    private val sheetId: UUID,
    private val hyperlinkProjectId: UUID,
    private val hyperlinkUserId: Long
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {
    // The role is looked up for projectId and userId, while the new link itself is stored under
    // hyperlinkProjectId and hyperlinkUserId.
    val role = projectUserDao.findUserRole(projectId, userId)
    val check = HyperlinkCreator.resolveRoleAccess(role)
    if (check is PermissionGuard.PermissionCheck.Denied) {
      PermissionGuard.throwDenied(check)
    }
    if (check is PermissionGuard.PermissionCheck.Allowed) {
      DateTime.now().let { now ->
        HyperlinkCreator.HyperlinkWithDataFromUi(
            emptyList(),
            HyperlinkCreator.createAttachmentHyperlink(description, positionX, positionY, attachmentId, sheetId, hyperlinkProjectId, hyperlinkUserId, now)
        ).let { newHyperlink ->
          mutableListOf<SyncChange>().apply {
            addAll(newHyperlink.newDataFromUi)
            // The same now feeds the device timestamps and the op time, so they agree to the
            // millisecond.
            add(HyperlinkOp.Create(newHyperlink.newHyperlink, userId, now.millis))
          }.also(curator::applyUiChanges)
          if (subscriber.isActive) subscriber.onSuccess(newHyperlink.newHyperlink)
        }
      }
    }
  }
}
