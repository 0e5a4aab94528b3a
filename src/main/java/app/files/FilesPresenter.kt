/*
 * Acts as the view for a folder list presenter, keeping one Compose state snapshot (FilesUiState)
 * that each show callback replaces with an updated copy. Folder items go into a filtering adapter,
 * search text becomes its patterns, and filtered results come back through onItemsFiltered into
 * ui.list. attachPresenter must run before navigation, clicks or filtering, because all of them
 * reach presenterInformer. Attachment clicks and add-file go to a weakly held uploader callback
 * and are dropped if it is gone. A performance trace starts at construction, records the item
 * count and is cancelled in invalidate2.
 */
package app.files

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.markup2.PermissionGuard.PermissionCheck
import app.presenter.ExtendedView
import app.search.state.SearchBarController
import app.ui.compose.SyncViewModel
import app.ui.compose.UuidCountMap
import app.upload.attachments.AttachmentUploader
import app.util.TextHelper
import attachments2.FolderListContract
import attachments2.FolderListPresenter
import adapter.AdapterItem
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.regex.Pattern
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.Attachment
import net.cydalio.models.lib.ProjectUserRole

class FilesPresenter(
  projectId: UUID,
  private val appComponent: AppComponent,
  val refreshStateManager: SyncViewModel,
  private val appBarIconManager: ToolbarActions,
  private val callbackWr: WeakReference<AttachmentUploader.UploaderCallback?>,
) : ExtendedView,
  FilterController.FilteredItemsListener,
  FolderListPresenter.FolderListView,
  SearchBarController.SearchBarDismissalHandler {

  /**
   * Set only by attachPresenter; reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var presenterInformer: FolderListContract

  /**
   * Copied from the last showFolderContents so navigation can report the folder being left; null
   * before the first call.
   */
  private var currentFolderId: UUID? = null
  private var currentFolderName: String? = null

  /**
   * Must be declared above searchPresenter, whose initializer passes this adapter to its text
   * callback.
   */
  private val adapter = FilterController2(createAdapter())

  /**
   * Typed text is passed to the adapter through TextBasedFilterCallback, and dismissal is reported
   * back to onDismiss.
   */
  val searchPresenter = SearchBarController(
    appComponent.config,
    searchListenerCallback = TextBasedFilterCallback(adapter),
    dismissalHandler = this,
    searchHintRes = R.string.fw_files_search_hint_text,
  )

  /**
   * Started when the presenter is built; it is finished by recordFinalMetric or cancelled in
   * invalidate2.
   */
  private val analytics = appComponent.eventTracker
    .startTrace("Tab_Loading_Performance")
    .putAttributes(
      "Tab_Name" to "Files",
      "project_id" to projectId.toString(),
    )

  private val uiState: MutableState<FilesUiState> = mutableStateOf(FilesUiState())
  /**
   * Reads the current snapshot, so Compose readers recompose whenever updateUiState swaps it.
   */
  val ui: FilesUiState by uiState

  /**
   * The defaults describe an empty screen with no message, no folder name and no permission yet.
   */
  data class FilesUiState(
    val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val filterPatterns: ImmutableList<Pattern> = ImmutableList(),
    val folderIdToAttachmentsCountMap: UuidCountMap<UUID, Int> = UuidCountMap(),
    val message: SnackbarUiState = SnackbarUiState.NoMessage,
    val toolBarSubtitle: String = "",
    val folderName: String? = null,
    val permissionToCreateFile: PermissionCheck? = null,
    val alreadyUploadedAttachments: ImmutableList<String> = ImmutableList(),
  )

  private fun createAdapter(): FilteredAdapterList {
    val generator = FilteredAiListGenerator().apply {
      // The filter runs on each batch before the generator builds the list, so the folder
      // presenter decides what matches.
      setPreBatchFilter(::filterAdapterItems)
    }
    return FilteredAdapterList(generator, this)
  }

  private fun filterAdapterItems(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>> {
    // Patterns are read at call time, so a setPatterns call takes effect on the next batch.
    return presenterInformer.filterItems(adapterItems, adapter.getPatterns())
  }

  private fun navigateUp() {
    // With no folder name, up resets the toolbar actions; inside a folder, it asks the folder
    // presenter to refresh.
    if (ui.folderName == null) {
      appBarIconManager.reset()
    } else {
      presenterInformer.refresh()
    }
  }

  private fun updateUiState(state: FilesUiState) {
    uiState.value = state
  }

  private fun setFolderName(folderName: String?) {
    updateUiState(ui.copy(folderName = folderName))
  }

  fun onUpClicked() {
    navigateUp()
  }

  // Closes the search if it is open, otherwise navigates up.
  override fun isReady(): Boolean {
    if (searchPresenter.isSearchActive()) {
      clearSearch()
    } else {
      navigateUp()
    }
    // Returns true in both branches.
    return true
  }

  fun onAttachmentClicked(attachment: Attachment) {
    // The folder and query are stored with the presenter before the callback runs, even when the
    // callback has been collected.
    presenterInformer.updateCurrentFolderInfo(FolderNavigationInfo(currentFolderId, searchPresenter.getQueryText()))
    val clickCallback = callbackWr.get()
    clickCallback?.onAttachment(attachment)
  }

  private fun clearSearch() {
    searchPresenter.dismiss()
    // Dismisses the search bar first, then clears the adapter's patterns.
    adapter.reset()
  }

  fun navigateToFolder(folderId: UUID?) {
    // Passes the folder being left with its query and the target folder with no query; the search
    // is cleared first (its dismiss returns to the root) so the old query does not filter the new folder.
    val queryText = searchPresenter.getQueryText()
    // The query is read on the line above because clearSearch would discard it.
    clearSearch()
    presenterInformer.onFolderInfoChanged(
      FolderNavigationInfo(currentFolderId, queryText),
      FolderNavigationInfo(folderId, null),
    )
    // Loads and sends the target folder's items only after the history has been updated.
    presenterInformer.updateAndDispatchAdapterItemsToView(folderId)
  }

  override fun showFolderContents(
    currentFolderId: UUID?,
    currentFolderName: String?,
    searchTerm: String?,
    currentItems: List<AdapterItem<*>>,
    allItems: List<AdapterItem<*>>,
  ) {
    this.currentFolderId = currentFolderId
    this.currentFolderName = currentFolderName
    setFolderName(currentFolderName)
    adapter.updateItems(allItems)
    // A blank or null term leaves the search bar as it is; it does not close an open search.
    if (!searchTerm.isNullOrBlank()) {
      searchPresenter.setQueryText(searchTerm)
      searchPresenter.openSearch()
      // The term is split by TextHelper.splitWhitespace into the patterns that the adapter filters
      // with.
      adapter.setPatterns(TextHelper.splitWhitespace(searchTerm))
    }
    if (allItems.isNotEmpty()) {
      // Skipped for empty folders, so the trace records no zero count.
      analytics.recordFinalMetric("Record_Count", allItems.size)
    }
  }

  override fun showProjectUserRole(projectUserRole: ProjectUserRole) {
    // The role is turned into a PermissionCheck through the sync service and drives whether a file
    // can be created.
    val permission = appComponent.formatter.getSyncService()
      .getProjectRole(projectUserRole)
    updateUiState(ui.copy(permissionToCreateFile = permission))
  }

  override fun showFilterName(filterName: String) {
    updateUiState(ui.copy(toolBarSubtitle = filterName))
  }

  override fun showAttachmentNameList(currentAttachments: List<String>) {
    updateUiState(ui.copy(alreadyUploadedAttachments = ImmutableList(currentAttachments)))
  }

  override fun showError(text: String) {
    updateUiState(ui.copy(message = SnackbarUiState.DurationMessage(text)))
  }

  override fun invalidate2() {
    super<ExtendedView>.invalidate2()
    // Runs after the base invalidation so the trace stops with the view.
    analytics.cancel()
  }

  fun onAddFile() {
    callbackWr.get()?.onDone()
  }

  fun attachPresenter(presenter: FolderListPresenter) {
    presenterInformer = presenter
  }

  override fun showFolderCounts(folderIdToAttachmentsCountMap: Map<UUID?, Int>) {
    // Drops the null-key entry, so {null→3, A→5} becomes {A→5}.
    updateUiState(ui.copy(folderIdToAttachmentsCountMap = UuidCountMap(folderIdToAttachmentsCountMap.entries.mapNotNull { (id, n) -> id?.let { it to n } }.toMap())))
  }

  override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
    // Stores the filtered list together with the patterns that produced it.
    updateUiState(
      ui.copy(
        list = ImmutableList(filteredAdapterItemList),
        filterPatterns = ImmutableList(adapter.getPatterns()),
      )
    )
  }

  override fun onDismiss() {
    // Closing the search bar sends the folder list back to the root.
    presenterInformer.navigateToRoot()
  }
}
