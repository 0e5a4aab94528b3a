/*
 * Runs a project screen listing folders and attachments, filtered by a selected team. createUi
 * builds a FilesPresenter view delegate and a FolderListPresenter fed by folder, attachment and
 * project-user listeners, and the SyncViewModel is bound once the UI attaches. Uploads go through
 * an AttachmentUploader. On a conflict, already-uploaded names are cached to a file and the picker
 * is launched with request code 123. onActivityResult deletes that file and uploads the returned
 * files into the current folder. The team filter comes from the arguments, is kept across saved
 * state, and each change triggers a reload through the RefreshHandler.
 */
package app.files

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.gardebex.FilterListener
import app.compose.helpers.ImmutableList
import app.cydalio.view.TeamType
import app.markup2.CacheFileHelper
import app.prefs.BundleHelper
import app.project.presenters.ProjectUserLoader
import app.ui.compose.SyncViewModel
import app.upload.attachments.AttachmentUploader
import attachments2.AttachmentsPresenter
import attachments2.FolderListPresenter
import attachments2.FoldersPresenter
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.BaseListener
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import rx.functions.Action1
import net.cydalio.app.core.getMoshi
import net.cydalio.app.core.getPresenterDeps

class FilesController constructor(args: Bundle) :
    UiController<FilesController.ListProvider, FilesComposeUi>(ListProvider::class, args),
    FilterListener, AttachmentUploader.UploaderCallback, FolderListPresenter.FolderListCallback,
    AttachmentsPresenter.HiddenFilesSource {

  /**
   * This is a cache file in the app's files directory. onUploadConflict writes the
   * already-uploaded names here before the picker opens, and onActivityResult deletes it when the
   * picker returns.
   */
  private val attachmentNamesPath = contextProvider().getContext().filesDir.path + "/attachment_names"
  private var viewReference: WeakReference<FolderListPresenter.FolderListView>? = null
  /**
   * The !! makes construction throw if the arguments lack a team name; newInstance always writes
   * one. filterInfo falls back to NoTeam when no team info is stored.
   */
  private var filterName: String = BundleHelper.readString(args, SELECTED_TEAM_NAME_KEY)!!
  private var filterInfo: TeamType = TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam
  /**
   * This is handed to AttachmentsPresenter as its reload trigger. onFilterSelected calls refresh
   * so the list is queried again under the new filter.
   */
  private val refresher = RefreshHandler()
  override val projectId: UUID = BundleHelper.readUuid(args, PROJECT_ID_KEY)!!
  /**
   * Holds loading state for the UI. It is bound in onUiAttached and set to loading in onDone
   * before a sync is requested.
   */
  private val store = SyncViewModel(projectId = projectId)
  private val attachmentPresenter =
      AttachmentUploader(getCurrentUserId(), projectId, getTaskRunner(projectId), getAppComponent(), this)

  /**
   * Tracks folder navigation. Its current folder id is the target folder for files uploaded from
   * the picker.
   */
  private val dataSource = FolderNavigationStack()

  override fun onUploadConflict(alreadyUploadedAttachments: ImmutableList<String>) {
    // The creator saves the names as JSON to attachmentNamesPath. The action then receives a
    // filename and starts the upload picker with request code 123, which onActivityResult checks
    // for. A null filename throws at filename!!.
    getTaskRunner(projectId).subscribeSingle(
        Action1<String> { filename ->
          FilestackUtils.startUploadWithAttachments(this, 123, filename!!, projectId)
        },
        singleCreator = {
          FilestackUtils.saveFilenamesJson(getAppComponent().getMoshi(), attachmentNamesPath,
              alreadyUploadedAttachments.items)
        }
    )
  }

  override fun onFilterSelected(filterItemInfo: TeamType, filterName: String) {
    // State is set before refresh so the reload, which asks isShowingHiddenFiles, sees the new
    // team. The shown name is updated only if createUi has already stored a live view.
    this.filterInfo = filterItemInfo
    this.filterName = filterName
    refresher.refresh()
    viewReference?.get()?.showFilterName(filterName)
  }

  fun getTrackingName(): String = "FilesController"

  override val backstack: FolderNavigationStack get() = dataSource

  /**
   * Hidden files are shown only when the personal team is selected; NoTeam and any other team hide
   * them.
   */
  override fun isShowingHiddenFiles() = filterInfo == TeamType.PersonalTeam

  override val attachmentsErrorMessage: String get() =
      getString(R.string.fw_could_not_load_files)

  override val foldersErrorMessage: String get() = getString(R.string.fw_could_not_load_folders)

  override fun onDone() {
    store.setLoading(true)
    requestSync(projectId)
  }

  override fun showDialog(dialog: DialogHandle) {
    presentDialog(dialog)
  }

  override fun createUi(): FilesComposeUi {
    fun createViewDelegate(): FilesPresenter {
      // The toolbar falls back to NoOpToolbarCallbacks when no host is set.
      val viewDelegate = FilesPresenter(projectId, getAppComponent(), store,
          host?.appBarIconManager ?: NoOpToolbarCallbacks,
          WeakReference(this))
      viewDelegate.showFilterName(filterName)
      return viewDelegate
    }

    fun attachPresenters(viewDelegate: FilesPresenter): FolderListPresenter {
      // All three listeners share one list presenter and each holds it weakly.
      // AttachmentsPresenter also gets the refresher and this controller as its hidden-files
      // source.
      val listPresenter = FolderListPresenter(viewDelegate, getAppComponent().getPresenterDeps(), this)

      listPresenter.addListener(
          FoldersPresenter(projectId, getDaos().getFolderDao(), getLogger(),
              getCurrentUserId(), QueryListenerFactory.createDbScheduler(getQueryExecutor()),
              getSchedulers().mainThread(), WeakReference(listPresenter)
          )
      )
      listPresenter.addListener(
          AttachmentsPresenter(projectId, getDaos().getAttachmentDao(), getLogger(), refresher,
              getCurrentUserId(), QueryListenerFactory.createDbScheduler(getQueryExecutor()),
              getSchedulers().mainThread(), WeakReference(this),
              WeakReference(listPresenter))
      )
      listPresenter.addListener(
          ProjectUserLoader(projectId, getCurrentUserId(), getDaos().getProjectUserDao(), getLogger(),
              QueryListenerFactory.createDbScheduler(getQueryExecutor()), getSchedulers().mainThread()!!,
              WeakReference(listPresenter)
          )
      )
      return listPresenter
    }

    val viewDelegate = createViewDelegate()
    val presenter = attachPresenters(viewDelegate)
    // The delegate gets its presenter only after all listeners are added. viewReference is stored
    // afterwards so later filter changes can update the shown name.
    viewDelegate.attachPresenter(presenter)
    registerPresenter(presenter)
    viewReference = WeakReference(viewDelegate)
    val instance = FolderListPresenter
    return FilesComposeUi(
        getAppComponent(),
        projectId,
        viewDelegate,
        instance.attachmentItemType,
        instance.folderItemType,
        attachmentPresenter)
  }

  private fun applyStore() = bindViewModel(store)

  override fun getActivity3(): Activity? = activity

  override fun onUiAttached(ui: FilesComposeUi) {
    applyStore()
  }


  override fun onAttachment(attachment: Attachment) = attachmentPresenter.uploadAttachment(attachment)

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != 123) {
      return super.onActivityResult(requestCode, resultCode, data)
    }
    // The cached names file is deleted for every result code, including cancellation.
    getTaskRunner(projectId).executeSingle(singleCreator = {
      CacheFileHelper.deleteFileAsync(attachmentNamesPath)
    })
    // When the parent controller has no activity, a picker error is shown as a long toast instead
    // of a dialog.
    val activity = parentController?.activity
    val moshi = getAppComponent().getMoshi()
    val toaster = getToaster()
    // Only RESULT_OK and 1521 are handled; any other code does nothing beyond the deletion.
    when (resultCode) {
      Activity.RESULT_OK -> {
        val files = FilestackUtils.extractUploadedFiles(data, moshi)
        if (files.isEmpty()) {
          Lumber.logger.debug("No successful uploads")
        } else {
          // Files go into the folder on top of the navigation stack, e.g. a subfolder the user
          // opened before launching the picker.
          attachmentPresenter.uploadSheets(
              files,
              backstack.current.folderId)
        }
      }
      // the upload picker reported an error
      1521 -> {
        if (activity != null) {
          presentDialog(FilestackUtils.createErrorMessage(activity))
        } else {
          toaster.showLongMessageById(FilestackUtils.errorMessageResId())
        }
      }
    }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // Team info is read back from the saved state, so a filter chosen after creation is kept
    // unless the saved state lacks it.
    filterInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: filterInfo
    filterName = BundleHelper.readString(savedInstanceState, SELECTED_TEAM_NAME_KEY) ?: filterName
    // Reapplying the restored filter triggers a reload and updates the shown name.
    onFilterSelected(filterInfo, filterName)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saved under the same keys newInstance uses, so onRestoreInstanceState reads them back.
    BundleHelper.putString(outState, SELECTED_TEAM_NAME_KEY, filterName)
    TeamInfoBundles.writeTeamInfo(outState, filterInfo)
  }

  class RefreshHandler : BaseListener() {
    fun refresh() = notifyReloadRequested()
  }

  interface ListProvider {
    val appBarIconManager: ToolbarActions
  }

  companion object {
    private val CLASS_NAME = FilesController::class.qualifiedName
    /**
     * Keys are prefixed with the class's qualified name, giving e.g.
     * app.files.FilesController#project_id_key.
     */
    private val PROJECT_ID_KEY = CLASS_NAME + "#project_id_key"
    private val SELECTED_TEAM_NAME_KEY = CLASS_NAME + "#selected_team_name_key"

    /**
     * Writes every value the constructor reads. The project id and team name must be present, or
     * construction throws.
     */
    fun newInstance(
        projectId: UUID,
        selectedTeamInfo: TeamType,
        selectedTeamName: String) =
        FilesController(Bundle().apply {
          BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
          BundleHelper.putString(this, SELECTED_TEAM_NAME_KEY, selectedTeamName)
          TeamInfoBundles.writeTeamInfo(this, selectedTeamInfo)
        })
  }
}
