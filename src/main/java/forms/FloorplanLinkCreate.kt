/*
 * Creates a hyperlink that points at a floorplan and places it on a sheet, driven from a Single
 * subscriber. After the role check allows the caller, a Hyperlink is built inline. Its floorplanId
 * is set, the attachment and form targets are null, and every server-side timestamp is null. It is
 * applied through the curator as one batch whose last entry is its Create op, and the same model
 * is then emitted.
 */
package forms

import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import events.SyncChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Hyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class FloorplanLinkCreate(
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val userId: Long,
    private val curator: UiChangeAgent,
    private val description: String?,
    private val positionX: Int,
    private val positionY: Int,
    private val linkProjectId: UUID,
    private val sheetId: UUID,
    private val linkToFloorplanWithId: UUID,
    private val linkUserId: Long
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {
    // Access rests only on the role in projectId; linkProjectId is the project the new link is
    // stored under.
    val role = projectUserDao.findUserRole(projectId, userId)
    val check = HyperlinkCreator.resolveRoleAccess(role)
    if (check is PermissionGuard.PermissionCheck.Denied) {
      PermissionGuard.throwDenied(check)
    }
    if (check is PermissionGuard.PermissionCheck.Allowed) {
      // One now feeds deviceCreatedAt, deviceUpdatedAt and the op's millis, so all three agree.
      DateTime.now().let { now ->
        HyperlinkCreator.HyperlinkWithDataFromUi(
            newDataFromUi = listOf(),
            newHyperlink = Hyperlink(
                id = UUID.randomUUID(),
                description = description,
                positionX = positionX,
                positionY = positionY,
                projectId = linkProjectId,
                sheetId = sheetId,
                floorplanId = linkToFloorplanWithId,
                lastEditorUserId = linkUserId,
                creatorUserId = linkUserId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now,
                attachmentId = null, formId = null, createdAt = null, updatedAt = null, deletedAt = null
            )
        ).let { newHyperlink ->
          mutableListOf<SyncChange>().apply {
            addAll(newHyperlink.newDataFromUi)
            add(HyperlinkOp.Create(newHyperlink.newHyperlink, userId, now.millis))
          }.also(curator::applyUiChanges)
          // onSuccess is skipped when the subscriber is no longer active; the changes stay applied
          // either way.
          if (subscriber.isActive) subscriber.onSuccess(newHyperlink.newHyperlink)
        }
      }
    }
  }
}
