/*
 * Backs a Compose user picker. Items from the presenter go through showItems into a
 * FilterController2, and the search bar's text drives the filtering. Each filtered result arrives
 * in onItemsFiltered, which replaces the list in a Compose mutable state, so readers of getState
 * recompose. Lifecycle start and stop are forwarded to whatever LifecycleListener was set through
 * setPresenterInformer; before one is set they do nothing.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import androidx.compose.runtime.mutableStateOf
import dialogs.AssigneePickerDialog
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.compose.helpers.ImmutableList
import app.listitems.LifecycleListener
import app.compose.ui.LifecycleStartListener
import app.presenter.ExtendedView
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.lib.FatProjectUser
import app.presenters.ProjectUserPickerPresenter
import app.search.state.SearchBarController

class ProjectUsersPresenter(
  private val fwSchedulers: RxSchedulers,
  private val callback: AssigneePickerDialog.AssigneePickerCallback
) : ExtendedView, FilterController.FilteredItemsListener, ProjectUserPickerPresenter.ProjectUserPickerView,
  LifecycleStartListener {
  private val state = mutableStateOf(ProjectUsersOnlyState())
  /**
   * createSearchSource registers this object as the filter listener, so filtered lists come back
   * to onItemsFiltered.
   */
  private val searchInteractor = FilterController2(createSearchSource())

  /**
   * Declared after searchInteractor because its filter callback wraps it, and initializers run top
   * to bottom.
   */
  private val searchBar = SearchBarController(
    fwSchedulers = fwSchedulers,
    initialSearchBarState = SearchBarState.OpenNoFocus,
    searchListenerCallback = TextBasedFilterCallback(searchInteractor),
    searchHintRes = R.string.fw_search_users
  )

  private fun createSearchSource() =
    FilteredAdapterList(FilteredAiListGenerator(), this)

  private var presenter: LifecycleListener? = null

  private fun state(updated: ProjectUsersOnlyState) {
    state.value = updated
  }

  fun getSearchBar() = searchBar
  fun getState() = state.value

  fun onUserSelected(fatProjectUser: FatProjectUser) {
    callback.removeUser(fatProjectUser)
  }

  fun setPresenterInformer(presenterInformer: LifecycleListener) {
    this.presenter = presenterInformer
  }

  fun canSelectUser(fatProjectUser: FatProjectUser): Boolean = callback.canSelectUser(fatProjectUser)

  override fun showError(error: String) {
  }

  override fun showItems(items: List<AdapterItem<*>>) {
    searchInteractor.updateItems(items)
  }

  override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
    if (filteredAdapterItemList != null) {
      // Assigning a new state object through state(...) is what triggers recomposition.
      state(getState().copy(list = ImmutableList(filteredAdapterItemList)))
    }
  }

  override fun onStart() {
    presenter?.start()
  }

  override fun onStop() {
    presenter?.stop()
  }

  /**
   * The private list with a getter keeps the field read-only from outside while copy(list = ...)
   * still works; it stays empty until the first filtered result.
   */
  data class ProjectUsersOnlyState(
    private val list: ImmutableList<AdapterItem<*>> = ImmutableList()
  ) {

    fun getList(): ImmutableList<AdapterItem<*>> {
      return list
    }
  }
}
