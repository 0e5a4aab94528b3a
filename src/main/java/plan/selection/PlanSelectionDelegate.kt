/*
 * Bridges a list presenter and the selection sheet: the presenter pushes adapter items into
 * showItems, which keeps the plan items, orders them by the comparator and feeds the filter
 * controller. The search bar filters through that same controller, and each filtered result lands
 * in onItemsFiltered, which publishes the plans as a Compose state snapshot. The sheet reads
 * State, triggers the limit snackbar and finally hands its selection to onSelectionConfirmed.
 * Start and stop are forwarded to the informer, which must be set first for them to do anything.
 */
package plan.selection

import androidx.compose.runtime.mutableStateOf
import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.toImmutableList
import app.compose.ui.ActionItem
import app.compose.ui.LifecycleStartListener
import app.compose.ui.SnackbarUiState
import app.filter.list.AdapterItemImpl
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.listitems.LifecycleListener
import app.presenter.ExtendedView
import app.presenters.AsyncListPresenter
import app.search.state.SearchBarController
import app.selectables.SelectedFirstComparator
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers as FwSchedulers
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.lib.Plan
import java.util.UUID

class PlanSelectionDelegate(
    val alreadySelectedPlanIds: Set<UUID>,
    val maxValues: Int,
    private val appContext: AppContext,
    private val callback: SelectionCallback,
    fwSchedulers: FwSchedulers,
) : ExtendedView,
    AsyncListPresenter.PlanView,
    LifecycleStartListener,
    FilterController.FilteredItemsListener
{
    private var informer: LifecycleListener? = null
    // Held in Compose mutable state so that replacing it through setState recomposes readers of
    // State.
    private val state = mutableStateOf(PlanSelectionState())
    private val comparator = SelectedFirstComparator(alreadySelectedPlanIds)
    // Declared before searchBarState because Kotlin runs property initializers in order and the
    // search callback wraps this adapter.
    private val adapter = FilterController2(createFilteredAdapterList())
    val searchBarState = SearchBarController(
        fwSchedulers = fwSchedulers,
        initialSearchBarState = SearchBarState.OpenNoFocus,
        searchListenerCallback = TextBasedFilterCallback(adapter),
        searchHintRes = R.string.fw_plan_search_hint
    )

    // Passes this as the listener, so filtered results come back to onItemsFiltered.
    private fun createFilteredAdapterList() = FilteredAdapterList(FilteredAiListGenerator(), this)

     override fun showItems(adapterItems: List<AdapterItem<*>>) {
         // Items that are not AdapterItemImpl<Plan> are dropped; the rest are ordered by plan id
         // using the comparator seeded with alreadySelectedPlanIds.
         adapter.updateItems(
            adapterItems.filterIsInstance<AdapterItemImpl<Plan>>()
               .sortedWith(kotlin.Comparator { item1, item2 ->
                    comparator.compare(item1.getItem().id, item2.getItem().id)
               })
        )
    }

    // The first result sets initialLoadComplete, so the sheet can
    // tell "still loading" apart from "no plans".
    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        filteredAdapterItemList?.let { nonNullAdapterItemList ->
             val list = nonNullAdapterItemList.map { item -> item.getItem() }.filterIsInstance<Plan>().toList()
            setState(State.copy(plansList = list.toImmutableList(), initialLoadComplete = true))
        }
    }

    override fun onStart() {
        // Does nothing until setInformer has been called.
        informer?.start()
    }

    override fun onStop() {
        informer?.stop()
    }

    fun setInformer(informer: LifecycleListener) {
        this.informer = informer
    }

    fun onSelectionConfirmed(selectedPlansList: List<UUID>) {
        val newPlansIds = selectedPlansList.toSet()
        // Example: already {A, B} and confirmed [B, C, C] gives newPlansToLink {C} and
        // plansToUnlink {A}; toSet removes the duplicate.
        callback.onSelectionChanged(newPlansToLink = newPlansIds.minus(alreadySelectedPlanIds), plansToUnlink = alreadySelectedPlanIds.minus(newPlansIds))
    }

    val State: PlanSelectionState
        get() {
              return state.value
        }

    private fun setState(planState: PlanSelectionState) {
        state.value = planState
    }

    private fun updateState() {
        // Clears the snackbar; used as the OK action of the max-selected message.
        setState(State.copy(snackbarState = SnackbarUiState.NoMessage.NONE))
    }

    fun showMaxSelectedMessage() {
        setState(
            State.copy(
                snackbarState = SnackbarUiState.ActionMessage(
                    message = appContext.getQuantityString(R.plurals.fw_plans_max_selected, maxValues),
                    action = ActionItem(
                        onAction = { updateState() },
                        label = appContext.getString(R.string.fw_ok),
                    )
                )
            )
        )
    }

    data class PlanSelectionState(
        val plansList: ImmutableList<Plan> = ImmutableList(),
        val snackbarState: SnackbarUiState = SnackbarUiState.NoMessage.NONE,
        val initialLoadComplete: Boolean = false,
    )

    fun interface SelectionCallback {
        fun onSelectionChanged(newPlansToLink: Set<UUID>, plansToUnlink: Set<UUID>)
    }

}
