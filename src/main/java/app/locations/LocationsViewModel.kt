/*
 * Connects a locations presenter to a Compose screen. Presenter callbacks arrive through the
 * LocationsView interface and become copies of a single LocationsUiState held in Compose state.
 * Location items go into a FilterController2, whose source runs the presenter's filterItems with
 * the current search patterns before filtering, and the filtered result arrives through
 * onItemsFiltered. Search text reaches the same controller through the search bar's
 * TextBasedFilterCallback. setPresenter must be called before any method or filter pass that uses
 * the presenter.
 */
package app.locations

import adapter.AdapterItem
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import app.compose.helpers.ImmutableList
import app.compose.ui.SnackbarUiState
import app.filter.ItemFilter
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.markup2.PermissionGuard
import app.presenter.ExtendedView
import app.search.state.SearchBarController
import app.ui.compose.SwipeRefreshManager
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.lib.FatLocation
import java.util.regex.Pattern

@Stable
class LocationsViewModel(
    appComponent: AppComponent,
    val swipeRefreshManager: SwipeRefreshManager,
    private val appBarIconManager: ToolbarActions,
    private val callback: LocationTaskActions
) : ExtendedView, FilterController.FilteredItemsListener, LocationsView {

    /**
     * lateinit: reading it before setPresenter throws, and that includes a filter pass started by
     * showLocations.
     */
    private lateinit var presenter: LocationsBasePresenter

    fun setPresenter(presenter: LocationsBasePresenter) {
        this.presenter = presenter
    }

    /**
     * Declared before searchController because property initializers run in order, and the search
     * callback wraps this controller.
     */
    private val adapter =
        FilterController2(createItemsSource())

    val searchController = SearchBarController(
        fwSchedulers = appComponent.config,
        searchListenerCallback = TextBasedFilterCallback(this.adapter)
    )
    @Stable
    private val stateHolder = mutableStateOf(LocationsUiState())
    @Stable
    data class LocationsUiState(
        val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
        val filterPatterns:ImmutableList<Pattern> = ImmutableList(),
        val canCreateLocations: Boolean = false,
        val message: SnackbarUiState = SnackbarUiState.NoMessage.NONE,
    )

    val state get() = this.stateHolder.value

    private fun setState(uiState: LocationsUiState) {
        this.stateHolder.value = uiState
    }


    private companion object {

        /**
         * Lives in the companion and takes the view model explicitly; the presenter decides which
         * items remain, using the patterns the controller currently holds.
         */
        private fun filterAdapterItems(viewModel: LocationsViewModel, adapterItems: List<AdapterItem<*>>)
                : List<AdapterItem<*>> {
            return viewModel.presenter.filterItems(adapterItems, viewModel.adapter.getPatterns())
        }
    }

    override fun isReady(): Boolean {
        return super<ExtendedView>.isReady()
    }

    override fun invalidate2() {
        super<ExtendedView>.invalidate2()
    }

    override fun showPermission(permission: PermissionGuard.PermissionCheck?) {
        // Only an explicit Allowed enables creation; null or any other check result disables it.
        setCanCreateLocations(permission == PermissionGuard.PermissionCheck.Allowed)
    }

    override fun showMessage(message: String) {
        setState(state.copy(message = SnackbarUiState.DurationMessage(message)))
    }

    override fun showLocations(adapterItems: List<AdapterItem<FatLocation>>) {
        adapter.updateItems(adapterItems)
    }

    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        filteredAdapterItemList?.let {
            // The patterns are stored together with the list, so both reflect the same filter
            // pass.
            setState(state.copy(list = ImmutableList(filteredAdapterItemList), filterPatterns = ImmutableList(adapter.getPatterns())))
        }
    }

    override fun setCanCreateLocations(canCreateLocations: Boolean) {
        setState(state.copy(canCreateLocations = canCreateLocations))
    }

    private fun createItemsSource(): FilteredAdapterList {
        val itemProvider = FilteredAiListGenerator()
        // The pre-batch filter reaches the presenter only when it is invoked, so building the
        // source during construction works before setPresenter is called.
        itemProvider.setPreBatchFilter(
        object : ItemFilter {
            override fun filter(items: List<AdapterItem<*>>) = filterAdapterItems(this@LocationsViewModel, items)
        }
        )
        // Passes this view model, a FilteredItemsListener, along with the item provider.
        return FilteredAdapterList(
            itemProvider,
            this
        )
    }

    fun isLocationEnabled(fatLocation: FatLocation): Boolean {
        return presenter.isCurrentLocation(fatLocation)
    }

    fun isSelected(fatLocation: FatLocation): Boolean {
        return presenter.isLinkedLocation(fatLocation)
    }

    fun onLocationClicked(fatLocation: FatLocation) {
        // Does nothing when the presenter has no current task.
        presenter.getCurrentTask()?.let {
            callback.addLocationToTask(fatLocation, it)
        }
    }

    fun createLocation(name: String) {
        presenter.getCurrentTask()?.let {
            callback.createLocationForTask(name, it)
        }
    }

    fun hasChildren(fatLocation: FatLocation): Boolean {
        // Reads the flag carried by the model rather than consulting LocationTree.
        return fatLocation.hasChildren
    }

    fun toggleLocation(fatLocation: FatLocation) {
        presenter.toggleLocation(fatLocation)
    }

    fun clearMessage() {
        this.setState(state.copy(message = SnackbarUiState.NoMessage.NONE))
    }

    fun onAppBarIconClick() {
        appBarIconManager.reset()
    }
}
