/*
 * Shows a searchable dialog that lists a project's attachments and reports the one the user picks.
 * show builds the dialog and its root view, wraps them in a FilesView whose events go to a
 * DialogCallback, and connects an AttachmentListPresenter fed by an AttachmentsPresenter and a
 * ProjectUserLoader. A tap on an item reaches DialogCallback.onAttachment, which hands the
 * attachment to the caller's AttachmentCallback and then dismisses the dialog. The returned
 * DialogHandle comes from DialogControllerFactory wrapping the dialog and the list presenter.
 */
package app.files

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import attachments2.AttachmentListPresenter
import attachments2.AttachmentsPresenter
import app.project.presenters.ProjectUserLoader
import app.upload.attachments.AttachmentEvents
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.sync2.DismissClickListener
import java.lang.ref.WeakReference
import java.util.UUID
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.Attachment
import net.cydalio.settings.DarkModeManager
import net.cydalio.app.core.getAnnotationStore
import net.cydalio.app.core.getAppContext
import net.cydalio.app.core.getConfig
import net.cydalio.app.core.getDaos
import net.cydalio.app.core.getFileUploader
import net.cydalio.app.core.getLogger
import net.cydalio.app.core.getWorkQueue

object FileDialogs {
  /**
   * The DialogCallback gets the same dialog the view lives in, so its handlers can dismiss it.
   */
  private fun createFilesView(
      view: ViewGroup,
      dialog: Dialog,
      projectId: UUID,
      isPermissionCheckRequiredToCreateNewFile: Boolean,
      appComponent: AppComponent,
      callback: AttachmentCallback): FilesView =
      FilesView(view, projectId, appComponent, isPermissionCheckRequiredToCreateNewFile,
          DialogCallback(appComponent, view, callback, dialog))

  fun show(
      context: Context,
      projectId: UUID,
      currentUserId: Long,
      isPermissionCheckRequiredToCreateNewFile: Boolean,
      appComponent: AppComponent,
      callback: AttachmentCallback): DialogHandle {
    val (dialog, view) = DialogViewFactory.createSearchableDialog(context, true)
    val filesView = createFilesView(view, dialog, projectId,
        isPermissionCheckRequiredToCreateNewFile, appComponent, callback)
    // The presenter is built after the view because it takes the view as its MVP view.
    val filesPresenter = createPresenter(filesView, projectId, currentUserId, appComponent)
    return DialogControllerFactory.createPresenterController(dialog,
        filesPresenter)
  }

  private fun createPresenter(
      mvpView: AttachmentListPresenter.AttachmentListView, projectId: UUID,
      currentUserId: Long, appComponent: AppComponent): AttachmentListPresenter {

    // Both listeners receive a weak reference to this list presenter. The null passed to
    // AttachmentsPresenter takes the slot where FilesController passes its RefreshHandler. Each
    // mainThread()!! throws if the config yields no main-thread scheduler.
    return AttachmentListPresenter(mvpView,
        appComponent.getAnnotationStore(),
        StringProvider(appComponent.getAppContext())
    ).apply {
      addListener(
          AttachmentsPresenter(projectId,
              appComponent.getDaos().getAttachmentDao(),
              appComponent.getLogger(),
              null,
              currentUserId,
              QueryListenerFactory.createDbScheduler(appComponent.getFileUploader()),
              appComponent.getConfig().mainThread()!!,
              WeakReference(NoRestrictions()),
              WeakReference(
                  this
              )
          ))
      addListener(
          ProjectUserLoader(
              projectId,
              currentUserId,
              appComponent.getDaos().getProjectUserDao(),
              appComponent.getLogger(),
              QueryListenerFactory.createDbScheduler(appComponent.getFileUploader()),
              appComponent.getConfig().mainThread()!!,
              WeakReference(this)
          )
      )
    }
  }

  /**
   * Hidden-files source for the dialog: it always answers false, unlike FilesController, which
   * answers true for the personal team.
   */
  private class NoRestrictions : AttachmentsPresenter.HiddenFilesSource {
    override fun isShowingHiddenFiles(): Boolean = false
  }

  private class DialogCallback constructor(
      private val appComponent: AppComponent,
      private val view: ViewGroup,
      private val callback: AttachmentCallback,
      private val dialog: Dialog) : AttachmentEvents {

    override fun onAttachment(attachment: Attachment) {
      callback.onAttachmentChosen(attachment)
      dialog.dismiss()
    }

    /**
     * When getWorkQueue().isOnline() returns true, onNoConnection is called and the dialog is
     * dismissed. When it returns false, an alert is shown over the list with an OK button that
     * uses DismissClickListener, and the file dialog stays open. FilesView.onAddClicked routes
     * here.
     */
    override fun onDismiss() {
      val context = view.context
      // The alert theme follows the dark-mode state of the view's context.
      val theme = if (DarkModeManager.isDarkThemeActive(
              context))
        net.cydalio.themes.R.style.FwAppAlertDialogTheme_Dark
      else
        net.cydalio.themes.R.style.FwAppAlertDialogTheme_Light
      val connectionState = appComponent.getWorkQueue().isOnline()
      if (connectionState) {
        callback.onNoConnection()
        dialog.dismiss()
      } else if (!connectionState) {
        AlertDialog.Builder(context, theme)
            .setTitle(R.string.fw_no_internet_connection)
            .setMessage(R.string.fw_check_internet_connection)
            .setPositiveButton(android.R.string.ok, DismissClickListener)
            .show()
      }
    }
  }

  interface AttachmentCallback {
    fun onAttachmentChosen(attachment: Attachment)
    fun onNoConnection()
  }

  private
  /**
   * Resource strings are read on every access, not cached.
   */
  class StringProvider(
      private val appContext: AppContext) : AttachmentListPresenter.AttachmentListKeys {

    override val attachmentTag: String get() = appContext.getString(R.string.fw_new_file)

    override val stringTag: String get() = appContext.getString(R.string.fw_could_not_load_files)
  }
}
