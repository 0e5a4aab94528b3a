/*
 * Holds the BIM tab's Compose UI state and passes user actions to a Callback. Folder data from
 * BimListPresenter goes into FolderCollapseController, which sends filtered items back through
 * onItemsFiltered or onFilterResult and collapse changes through onCollapseStateChanged. Each
 * update replaces the whole BimUiState through copy. Opening a model is checked against
 * ModelStatusMessages first: a message shows the invalid dialog, otherwise onOpenBim starts the
 * download. resetState, dismissDialogs and onRetry all call onClose.
 */
package app.bim

import adapter.AdapterItem
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.bim.BimListPresenter.BimListView
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.perf.PerfTraceRegistry
import app.presenter.ExtendedView
import app.ui.compose.UuidCountMap
import dialogs.ModelStatusMessages
import kotlinx.coroutines.flow.Flow
import java.util.UUID
import net.cydalio.app.lib.CollapsedFoldersPrefs
import net.cydalio.models.lib.BimWithVersionAndFolder

class BimsTabPresenter(
    performanceTraceManager: PerfTraceRegistry,
    projectId: UUID,
    private val context: Context,
    private val callback: Callback,
    modelDownloadProgressFlow: Flow<Int?>
) : BimListView,
    FolderCollapseController.FolderCollapseListener,
    ExtendedView {
    interface Callback {
        fun onReload()
        fun onOpenBim(bimWithVersionAndFolder: BimWithVersionAndFolder)
        fun onClose()
    }

    private val folderItems = BimListPresenter.folderListType
    private val bims = BimListPresenter.bimListType
    /**
     * Replaced as a whole on every change and never mutated in place, so Compose sees every
     * update. It starts with the download progress flow.
     */
    private val state: MutableState<BimUiState> =
        mutableStateOf(BimUiState(downloadProgressFlow = modelDownloadProgressFlow))
    /**
     * A "Record_Count" metric is recorded on this trace when items arrive; invalidate2 cancels it.
     */
    private val performanceTrace =
        performanceTraceManager
            .createTrace("Tab_Loading_Performance")
            .putAttributes(
                "Tab_Name" to "Bims",
                "project_id" to projectId.toString()
            )

    private val bimsAdapter = FolderCollapseController(folderItems, callback = this, bims)

    private fun setState(newState: BimUiState) {
        state.value = newState
    }

    fun getState(): BimUiState = state.value

    /**
     * Keeps the list, progress flow and collapse state, and clears loading, empty and the invalid
     * dialog.
     */
    private fun defaultState(): BimUiState =
        getState().copy(
            isLoading = false,
            isEmpty = false,
            invalidDialogState = InvalidDialogState(showInvalidDialog = false)
        )

    override fun onCollapseStateChanged(areAllFoldersCollapsed: Boolean) {
        setState(getState().copy(areAllFoldersCollapsed = areAllFoldersCollapsed))
    }

    override fun showItems(
        adapterItems: List<AdapterItem<*>>,
        totalNumberOfActiveFolders: Int
    ) {
        bimsAdapter.updateFolders(adapterItems, totalNumberOfActiveFolders)
        // The record count is recorded only when there is at least one item.
        if (adapterItems.isNotEmpty()) {
            performanceTrace.recordFinalMetric(
                "Record_Count",
                adapterItems.size.toLong()
            )
        }
    }

    override fun showInitialBim(initialBim: BimWithVersionAndFolder) {
        loadBim(initialBim)
    }

    override fun showError(text: String) {
        setState(getState().copy(error = SnackbarUiState.DurationMessage(text)))
    }

    override fun invalidate2() {
        super<ExtendedView>.invalidate2()
        performanceTrace.cancel()
    }

    /**
     * Counts BIMs per folder and ignores non-BIM items and BIMs without a folder. Example: two
     * BIMs in folder A and one in folder B give {A: 2, B: 1}.
     */
    override fun onItemsFiltered(filteredAdapterItems: List<AdapterItem<*>>) {
        val currentState = getState()

        // Number of filtered BIMs in each folder
        val bimsCountByFolderId = HashMap<UUID, Int>(filteredAdapterItems.size)
        for (item in filteredAdapterItems) {
            if (bims.isSameViewTypeAndClass(item)) {
                val folderId = bims.castItem(item).folderId ?: continue
                bimsCountByFolderId[folderId] = (bimsCountByFolderId[folderId] ?: 0) + 1
            }
        }

        setState(
            currentState.copy(
                list = ImmutableList(filteredAdapterItems),
                folderIdToBimsCountMap = UuidCountMap(bimsCountByFolderId)
            )
        )
    }

    override fun onFilterResult(filteredAdapterItemList: List<AdapterItem<*>>) {
        setState(getState().copy(list = ImmutableList(filteredAdapterItemList)))
    }

    /**
     * The state is reset before onClose, which cancels a pending download in the controller.
     */
    fun resetState() {
        setState(defaultState())
        callback.onClose()
    }

    /**
     * A null id is always treated as active.
     */
    fun isFolderActive(id: UUID?): Boolean {
        return id == null || !bimsAdapter.isCollapsed(id)
    }

    /**
     * A status message blocks the open and shows the invalid dialog with that text.
     */
    fun loadBim(bimWithVersionAndFolder: BimWithVersionAndFolder) {
        val errorMessage = ModelStatusMessages.getBimStatusMessage(context, bimWithVersionAndFolder)

        if (errorMessage != null) {
            setState(
                getState().copy(
                    invalidDialogState = InvalidDialogState(
                        showInvalidDialog = true,
                        message = errorMessage
                    )
                )
            )
        } else {
            callback.onOpenBim(bimWithVersionAndFolder)
        }
    }

    fun toggleAllFolders() {
        bimsAdapter.toggleAllFolders()
    }

    /**
     * Closes every dialog of the tab and, like resetState, tells the callback so a pending
     * download is cancelled.
     */
    fun dismissDialogs() {
        setState(getState().copy(showLoadOptimizedModelDialog = false, showModelTooComplexDialog = false))
        resetState()
    }

    fun toggleFolder(folderId: UUID?) {
        folderId?.let { bimsAdapter.toggleFolder(it) }
    }

    /**
     * Null ids from the stored preferences are dropped.
     */
    fun loadSelectedFolders() {
        val selectedFolders = CollapsedFoldersPrefs.loadCollapsedFolderIds(context)

        bimsAdapter.setCollapsedFolderIds(selectedFolders.filterNotNull().toSet())
    }

    fun saveFolders() {
        CollapsedFoldersPrefs.saveCollapsedFolderIds(context, bimsAdapter.getFolderIds())
    }

    /**
     * The reset comes first, so the old download is cancelled and progress cleared before the
     * reload starts.
     */
    fun onRetry() {
        resetState()

        callback.onReload()
    }

    /**
     * Built from defaultState, so loading, empty and the invalid dialog never show together.
     */
    fun showLoading() {
        setState(defaultState().copy(isLoading = true))
    }

    fun showEmpty() {
        setState(defaultState().copy(isEmpty = true))
    }

    fun refresh() {
        bimsAdapter.refresh()
    }
}
