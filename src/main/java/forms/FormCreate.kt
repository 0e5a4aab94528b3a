/*
 * Creates a new form from a template plus a hyperlink to it on a sheet, as one permission-checked
 * operation for a Single. FormDuplicator.createForm yields the form together with its own sync
 * changes. Those changes come first in the batch and the hyperlink's Create op comes last, so the
 * curator receives the form data ahead of the link that references newForm.newForm.id. Only the
 * hyperlink is emitted, not the form.
 */
package forms

import app.forms.service.FormDuplicator
import app.markup2.PermissionGuard
import app.rx.isActive
import events.HyperlinkOp
import events.SyncChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.FormTemplate
import net.cydalio.models.RemoteAndDeviceCreatable
import org.joda.time.DateTime
import rx.SingleSubscriber
import java.util.UUID

class FormCreate(
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val userId: Long,
    private val curator: UiChangeAgent,
    private val newFormId: UUID,
    private val formTemplate: FormTemplate,
    private val linkProjectId: UUID,
    private val linkUserId: Long,
    private val formName: String,
    private val daos: DaosProvider,
    private val jsonAdapters: ModelJsonAdapters,
    private val positionX: Int,
    private val positionY: Int,
    private val sheetId: UUID
) {
  fun subscribe(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {
    // Access is judged on projectId, while the form and the link are created under linkProjectId
    // and linkUserId.
    val role = projectUserDao.findUserRole(projectId, userId)
    val check = HyperlinkCreator.resolveRoleAccess(role)
    if (check is PermissionGuard.PermissionCheck.Denied) {
      PermissionGuard.throwDenied(check)
    }
    if (check is PermissionGuard.PermissionCheck.Allowed) {
      DateTime.now().let { now ->
        FormDuplicator.createForm(newFormId, formTemplate.id, linkProjectId, linkUserId, formName, daos, jsonAdapters).let { newForm ->
          HyperlinkCreator.HyperlinkWithDataFromUi(
              newForm.newDataFromUi,
              HyperlinkCreator.createHyperlink(positionX, positionY, newForm.newForm.id, sheetId, linkProjectId, linkUserId, now)
          ).let { newHyperlink ->
            mutableListOf<SyncChange>().apply {
              // Example: if createForm returns three changes, the curator receives four, with the
              // Create op at index 3.
              addAll(newHyperlink.newDataFromUi)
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
}
