/*
 * Shows a filterable list of TimezoneViewModel items and routes selection to an
 * EditorActionHandler. The presenter pushes items through showItems into the FilterableListView's
 * adapter. The list calls back into this view to ask whether an item is selectable, which the
 * handler's canHandle decides, and to report a selection, which goes to handle. Saving and
 * restoring state go to the list holder, and long clicks are always declined.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import android.view.ViewGroup
import adapter.AdapterItem
import net.cydalio.app.R
import app.fields.TimezoneViewModel
import net.cydalio.app.lib.RxSchedulers
import app.presenters.PresetListPresenter
import app.report.ListPresenterContracts
import app.ui.callbacks.EditorActionHandler

internal class ValueSelectView(rootView: ViewGroup, fwSchedulers: net.cydalio.app.lib.RxSchedulers,
                      private val callback: EditorActionHandler) :
        BaseMvpView(rootView.context), PresetListPresenter.PresetListView,
        ListPresenterContracts.ListPresenterView<TimezoneViewModel> {
    private val listHolder: FilterableListView<ListPresenterContracts<TimezoneViewModel>>

    init {
        // Items are keyed by UUID. This view is passed as adapterCallback, so the list's item
        // events come back to the overrides below. The three string resources set the empty-state,
        // search-mode empty-state and title texts.
        listHolder = FilterableListView.createWithItems<java.util.UUID, TimezoneViewModel>(PresetListPresenter.presetKind,
                emptyStateStringResource = R.string.fw_es_no_values,
                searchModeEmptyStateStringResource = R.string.fw_es_no_values_search_mode,
                titleStringResource = R.string.fw_timezones,
                rootView = rootView,
                fwSchedulers = fwSchedulers,
                adapterCallback = this)
    }

    fun getViewType(): Int {
        // Returns the constant 2 on every call.
        return 2
    }

    override fun restoreSubClassState(savedState: Bundle) {
        listHolder.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        // Returns the list holder's saved state, which is typed non-null.
        return listHolder.savedState
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        // Replaces the adapter's items with the presenter's list as given.
        listHolder.adapter.setItems(adapterItems)
    }

    override fun onItemSelected(model: TimezoneViewModel) {
       callback.handle(model)
    }

    override fun onItemLongClick(model: TimezoneViewModel, position: Int): Boolean {
        // Always returns false, so no long click is reported as handled.
        return false
    }

    override fun onItemSelectable(model: TimezoneViewModel): Boolean {
        return callback.canHandle(model)
    }

    fun onUnsupported() {
        // Throws on every call.
        throw UnsupportedOperationException()
    }
}
