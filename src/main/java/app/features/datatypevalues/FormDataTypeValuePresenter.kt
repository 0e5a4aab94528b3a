/*
 * Presents a searchable list of form data type values for picking one, keeping the screen's data
 * in a Compose-observable DataTypeSelectionState. Items arrive through showItems from the list
 * presenter that this class serves as View2. They are sorted with the current value first and
 * handed to a FilterController2, whose filtered results come back through onItemsFiltered and
 * replace the state's viewModels. The search bar feeds typed text into that same filter source.
 * Lifecycle start and stop are forwarded to the informer, and a chosen item is reported to the
 * callback as its FormDataTypeValue.
 */
package app.features.datatypevalues

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import adapter.AdapterItem
import app.filter.list.AdapterItemImpl
import app.compose.helpers.ImmutableList
import app.compose.helpers.toImmutableList
import app.compose.ui.LifecycleStartListener
import app.compose.ui.SnackbarUiState
import app.fields.FormDataItem
import app.filter.list.FilterController
import app.filter.list.FilterController2
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.listitems.LifecycleListener
import app.presenter.ExtendedView
import app.presenters.FormDataTypeValuesPresenter as FormDataTypeValueListPresenter
import app.search.state.SearchBarController
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.models.FormDataTypeValue
import java.util.UUID

class FormDataTypeValuePresenter(
    currentFormDataTypeValueId: UUID?,
    fwSchedulers: RxSchedulers,
    private val callback: ValueSelectionCallback,
) : ExtendedView, FilterController.FilteredItemsListener, FormDataTypeValueListPresenter.View2, LifecycleStartListener {

    /**
     * Every change goes through setState with a fresh copy, so Compose readers of state see each
     * update.
     */
    private val _state: MutableState<DataTypeSelectionState> =
        mutableStateOf(DataTypeSelectionState(currentFormDataTypeValueId))
    val state get() = _state.value

    /**
     * Built during construction with this presenter as the filtered-items listener, so
     * onItemsFiltered can fire as soon as items are supplied.
     */
    private val searchDataSource: FilterController2 = FilterController2(createSearchDataSource())

    /**
     * Null items go last and the current value goes first; the rest sort by listDisplayName. For
     * current id X, items "Beta" (id X) and "Alpha" sort as Beta, Alpha.
     */
    private val comparator: Comparator<FormDataItem?> = Comparator { a: FormDataItem?, b: FormDataItem? ->
        when {
            a == null && b == null -> 0
            a == null -> 1
            b == null -> -1
            a.id == currentFormDataTypeValueId -> -1 // Current value sorts first
            b.id == currentFormDataTypeValueId -> 1  // Current value sorts first
            else -> a.listDisplayName.compareTo(b.listDisplayName)
        }
    }

    val searchBar = SearchBarController(
        fwSchedulers = fwSchedulers,
        initialSearchBarState = SearchBarState.OpenNoFocus,
        searchListenerCallback = TextBasedFilterCallback(searchDataSource),
        searchHintRes = R.string.fw_search_options_hint,
    )

    private fun setState(newState: DataTypeSelectionState) {
        _state.value = newState
    }

    override fun isReady(): Boolean = super.isReady()

    /**
     * Only the snackbar changes; loaded items and the load flag are kept.
     */
    override fun showError(error: String) = setState(
        state.copy(snackbarState = SnackbarUiState.DurationMessage(error))
    )

    override fun invalidate2() = super<ExtendedView>.invalidate2()

    /**
     * Keeps only AdapterItemImpl entries and casts their wrapped items to FormDataItem? for
     * sorting, so the filter source receives a presorted list.
     */
    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        searchDataSource.updateItems(
            adapterItems.filterIsInstance<AdapterItemImpl<*>>()
                .sortedWith { c1, c2 -> comparator.compare(c1.getItem() as FormDataItem?, c2.getItem() as FormDataItem?) }
        )
    }

    /**
     * A null item reports null to the callback.
     */
    fun notifyValueSelected(viewModel: FormDataItem?) {
        callback.onValueSelected(viewModel?.formDataTypeValue)
    }

    /**
     * Sets initialLoadComplete on every filter result, including an empty one, and drops entries
     * whose item is not a FormDataItem.
     */
    override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
        if (filteredAdapterItemList == null) return
        val newItems = filteredAdapterItemList
            .map { it.getItem() }
            .filterIsInstance<FormDataItem>()
        setState(
            state.copy(
                initialLoadComplete = true,
                viewModels = newItems.toImmutableList()
            )
        )
    }

    private fun createSearchDataSource(): FilteredAdapterList {
        val generator = FilteredAiListGenerator()
        return FilteredAdapterList(generator, this)
    }

    /**
     * initiallySelectedValueId is fixed at construction; the other fields keep their defaults
     * until the first filter result or error.
     */
    data class DataTypeSelectionState(
        val initiallySelectedValueId: UUID?,
        val snackbarState: SnackbarUiState = SnackbarUiState.NoMessage,
        val viewModels: ImmutableList<FormDataItem> = ImmutableList(),
        val initialLoadComplete: Boolean = false,
    )

    fun interface ValueSelectionCallback {
        fun onValueSelected(value: FormDataTypeValue?)
    }

    override fun onStart() {
        informer?.start()
    }

    override fun onStop() {
        informer?.stop()
    }

    /**
     * Stays null until setInformer is called, and until then onStart and onStop do nothing.
     */
    private var informer: LifecycleListener? = null
    fun setInformer(informer: LifecycleListener) {
        this.informer = informer
    }
}
