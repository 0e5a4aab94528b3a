/*
 * Keeps the Compose-facing state of the project-user picker. The presenter pushes adapter items
 * into showItems, and FilterController2 filters them with the search bar text.
 * FilteredAdapterList, which got this object as its listener, reports each filtered list to
 * onItemsFiltered. Each change publishes a fresh UserSelectionState through a mutableStateOf, so
 * readers of getState see the new value. applySelection turns the final pick into link and unlink
 * sets measured against the ids selected at construction.
 */
package app.ui.userselection

import androidx.compose.runtime.mutableStateOf
import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.toImmutableList
import app.compose.ui.ActionItem
import app.compose.ui.LifecycleStartListener
import app.compose.ui.SnackbarUiState
import dialogs.AssigneePickerDialog
import app.fields.FatProjectUserViewModel
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.listitems.LifecycleListener
import app.presenter.ExtendedView
import app.presenters.ProjectUserPickerPresenter
import app.search.state.SearchBarController
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback

/**
 * Handles the filtered list of users passed to the compose-based ui.
 */
class UserSelectionViewModel(
    private val alreadySelectedUserIds: Set<Long>,
    private val maxValues: Int,
    fwSchedulers: RxSchedulers,
    private val appContext: AppContext,
    private val callback: Callback,
) : ExtendedView, LifecycleStartListener, FilterController.FilteredItemsListener, ProjectUserPickerPresenter.ProjectUserPickerView {

    /**
     * Stays null until setPresenterInformer runs; lifecycle calls before that do nothing.
     */
    private var presenterInformer: LifecycleListener? = null
    private val state = mutableStateOf(UserSelectionState())

    private val adapter = FilterController2(createItemsSource())

    /**
     * Must stay below adapter, because its filter callback wraps that already initialized
     * property.
     */
    private val searchBar = SearchBarController(
        fwSchedulers,
        initialSearchBarState = SearchBarState.OpenNoFocus,
        searchListenerCallback = TextBasedFilterCallback(adapter),
        searchHintRes = R.string.fw_search_users,
    )

    override fun onStart() {
        presenterInformer?.start()
    }

    override fun onStop() {
        presenterInformer?.stop()
    }

    /**
     * Errors from the presenter are dropped and change no state.
     */
    override fun showError(error: String) {}

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        adapter.updateItems(adapterItems)
    }

    /**
     * Each emission replaces the whole users list. Items whose payload is not a
     * FatProjectUserViewModel are discarded. The first emission marks the load as complete, even
     * when the list is empty.
     */
    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        filteredAdapterItemList.let{ adapterList ->
            updateState(state.value.copy(
                //handle any data casting here
                usersList = adapterList.map { it.getItem() }.filterIsInstance<FatProjectUserViewModel>().toList().toImmutableList(),
                initialLoadComplete = true
            ))
        }
    }

    /**
     * Duplicate ids collapse in the set. With already selected {1, 2} and a pick of [2, 3, 3], the
     * callback gets link {3} and unlink {1}. An empty pick unlinks every id selected at
     * construction.
     */
    fun applySelection(selectedUsersList: List<Long>) {
        val newUsers = selectedUsersList.toSet()
        callback.onSelectionChanged(
            newUsersToLink = newUsers - alreadySelectedUserIds,
            usersToUnlink = alreadySelectedUserIds - newUsers
        )
    }

    fun getAlreadySelectedUserIds(): Set<Long> {
        return alreadySelectedUserIds
    }

    fun getMaxValues(): Int {
        return maxValues
    }

    fun getSearchBarState(): SearchBarController {
        return searchBar
    }

    fun getState(): UserSelectionState {
        return state.value
    }

    private fun createItemsSource() = FilteredAdapterList(FilteredAiListGenerator(),this)

    /**
     * Does not count selections itself; callers decide when the limit is hit. The plural message
     * is chosen by maxValues, and the OK action clears the snackbar again.
     */
    fun showMaxSelectedError() {
        updateState(state.value.copy(
            snackbarState = SnackbarUiState.ActionMessage(
                message    = appContext.getQuantityString(R.plurals.fw_users_max_selected, maxValues),
                action     = ActionItem(
                    label    = appContext.getString(R.string.fw_ok),
                    onAction = { clearSnackbar() }
                )
            )
        ))
    }

    private fun clearSnackbar() {
        updateState(  state.value.copy(
            snackbarState = SnackbarUiState.NoMessage.NONE
        ))
    }

    fun setPresenterInformer(presenterInformer: LifecycleListener) {
        this.presenterInformer = presenterInformer
    }

    /**
     * State is always replaced with a copy and never mutated in place, so each assignment is a new
     * value for observers of the mutable state.
     */
    private fun updateState(newState: UserSelectionState) {
        state.value = newState
    }

    data class UserSelectionState(
        val usersList: ImmutableList<FatProjectUserViewModel> = ImmutableList(),
        val snackbarState: SnackbarUiState = SnackbarUiState.NoMessage.NONE,
        val initialLoadComplete: Boolean = false
    )

    /**
     * Adds the link and unlink report to the picker callback contract. SelectedUsersCallback
     * implements it by passing the sets through unchanged.
     */
    interface Callback : AssigneePickerDialog.AssigneePickerCallback {
        fun onSelectionChanged(
            newUsersToLink : Set<Long>,
            usersToUnlink: Set<Long>
        )
    }
}
