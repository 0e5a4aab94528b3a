/*
 * Shows a project's attachments as a searchable list inside the file dialog and turns taps into
 * AttachmentEvents calls. Selecting an item goes straight to onAttachment; long clicks and
 * selection mode are refused. The add button either calls onDismiss directly or, when a permission
 * check is required, dispatches a guarded action that checks the user role last received from the
 * presenter.
 */
package app.files

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.markup2.PermissionGuard
import app.report.ListPresenterContracts
import app.upload.attachments.AttachmentEvents
import attachments2.AttachmentListPresenter
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.models.Attachment
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.app.core.getConfig
import net.cydalio.app.core.getDialogHost

class FilesView constructor(
    rootView: ViewGroup,
    projectId: UUID,
    private val appComponent: AppComponent,
    private val isPermissionCheckRequiredToCreateNewFile: Boolean,
    private val callback: AttachmentEvents) : BaseMvpView(rootView.context),
    AttachmentListPresenter.AttachmentListView, ListPresenterContracts.ListPresenterView<Attachment> {

  /**
   * Stays UNKNOWN until showUserRole is called, so an add click before the role loads is checked
   * against UNKNOWN.
   */
  private var userRole = ProjectUserRole.UNKNOWN
  private val listView = FilterableListView.createWithItems(
      AttachmentListPresenter.getAttachmentKeyModel(), AttachmentListPresenter.getStringKeyModel(),
      R.drawable.fw_empty_state_files, R.string.fw_es_no_attachments, R.string.fw_es_no_files_search_mode,
      R.string.fw_files, searchHintStringResource = R.string.fw_file_name, rootView = rootView,
      fwSchedulers = appComponent.getConfig(),
      adapterCallback = this
  )

  override fun restoreSubClassState(savedState: Bundle) = listView.restoreState(savedState)

  override fun showItems(adapterItems: List<AdapterItem<*>>) {
    listView.adapter.updateItems(adapterItems)
  }

  /**
   * Load errors are ignored, and the list is not updated.
   */
  override fun showError(error: String) = Unit

  override fun saveSubClassState(): Bundle = listView.savedState

  override fun onItemSelected(model: Attachment) = callback.onAttachment(model)

  override fun onItemLongClick(model: Attachment, position: Int) = false

  override fun onItemSelectable(model: Attachment) = false

  override fun onAddClicked() {
    if (!isPermissionCheckRequiredToCreateNewFile) {
      callback.onDismiss()
    } else if (isPermissionCheckRequiredToCreateNewFile) {
      // On success the dialog's onDismiss runs; on failure a short message says member access is
      // needed.
      presenter.dispatch(ActionDispatcher.ActionType.Custom(
          PermissionGuard.requireAdminOrMember(userRole),
          { callback.onDismiss() },
          { appComponent.getDialogHost().showShortMessageById(R.string.fw_this_action_requires_member_access) })
      )
    }
  }

  override fun showUserRole(projectUserRole: ProjectUserRole) {
    userRole = projectUserRole
  }

  /**
   * Dispatcher for guarded actions, tied to the same root view and project.
   */
  private val presenter = ActionDispatcher(rootView, projectId, appComponent)
}
