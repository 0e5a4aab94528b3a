/*
 * Bridges a contact search presenter and a compose UI. The presenter pushes adapter items through
 * showItems into a state flow, which is combined with the search bar's state to form the uiState
 * flow the UI observes. setPresenter must be called before the search bar controller or
 * findContact is first used, because both read the lateinit presenter. Closing, picking a contact
 * and asking for permission are forwarded to the controller through a weak reference, so they are
 * dropped once the controller is gone.
 */
package app.invite.search

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.invite.user.Contact
import app.presenter.ExtendedView
import app.search.state.SearchBarController
import app.search.state.SearchUiState
import app.users.invite.ContactFilter
import contacts.ContactEvents
import contacts.ContactSearchPresenter
import contacts.ContactSearchView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.utils.PermissionUtils
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import java.lang.ref.WeakReference

class InviteSearchDelegate(
  appComponent: AppComponent,
  private val appContext: AppContext = appComponent.appContext,
  private val appBarIconManager: ToolbarActions,
  private val callback: WeakReference<ContactEvents>
) : ExtendedView, ContactSearchView {
  private val uiStateFlow = MutableStateFlow(ImmutableList<AdapterItem<*>>())
  private lateinit var presenter: ContactSearchPresenter

  /**
   * Lazy, so requirePresenter runs only on first access, which must come after setPresenter.
   */
  private val searchViewLazy = lazy {
    SearchBarController(
      appComponent.config,
      SearchBarState.Open,
      searchListenerCallback = TextBasedFilterCallback(requirePresenter()),
      searchHintRes = R.string.fw_invite_user_search_contact_hint
    )
  }

  /**
   * Reading uiState also forces searchViewModel, so uiState needs the presenter set first.
   */
  private val flowLazy = lazy {
    uiStateFlow.combine(searchViewModel.state) { list, searchUiState ->
      InviteUserSearchUiState(list, searchUiState)
    }
  }

  val uiState: Flow<InviteUserSearchUiState> by flowLazy

  private fun requirePresenter(): ContactFilter {
    return presenter.getContactFilter()
  }

  val searchViewModel by searchViewLazy

  override fun isReady(): Boolean {
    return false
  }

  override fun showItems(adapterItems: List<AdapterItem<*>>) {
    uiStateFlow.update {
      it.withItems(adapterItems)
    }
  }

  override fun hasPermission(): Boolean {
    return PermissionUtils.hasPermission(appContext.context, PermissionUtils.AppPermissions.CONTACTS)
  }

  fun findContact(searchQuery: CharSequence): Contact? = presenter.searchContacts(searchQuery)

  /**
   * Only dismisses the search bar; the items already in uiStateFlow stay as they were.
   */
  override fun showEmpty() {
    searchViewModel.dismiss()
  }

  data class InviteUserSearchUiState(
    val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
    val searchUiState: SearchUiState = SearchUiState(SearchBarState.Open),
    val refreshing: Boolean = false
  )

  fun onPermissionNeeded() {
    callback.get()?.onRequestPermission()
  }

  fun setPresenter(presenter: ContactSearchPresenter) {
    this.presenter = presenter
  }

  /**
   * Resets the toolbar icons before the controller stops any contact loading through onRefresh.
   */
  fun onClose() {
    appBarIconManager.reset()
    callback.get()?.onRefresh()
  }

  /**
   * The search bar is dismissed before the controller is told, so the selection is handed over
   * with the bar already closed.
   */
  fun onContactClicked(contact: Contact) {
    showEmpty()
    callback.get()?.onContactSelected(contact)
  }
}
