package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.ui.callbacks.ViewModelActionHandler
import app.fields.CurrencyListItem
import app.report.ListPresenterContracts
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import presenters.ListContracts

/**
 * Read-only currency list: rows are not enabled, long press only checks whether the handler
 * accepts the model, and reset is unsupported.
 */
class ItemListView(
    rootView: ViewGroup,
    fwSchedulers: RxSchedulers,
    private val callback: ViewModelActionHandler
) : BaseMvpView(rootView.context), ListContracts.View,
    ListPresenterContracts.ListPresenterView<CurrencyListItem> {

    /**
     * Search is turned off, although the empty-search message is still given.
     */
    private val list = FilterableListView.create<ListPresenterContracts<CurrencyListItem>>(
            config = ListContracts.listConfig(),
            rootView = rootView,
            fwSchedulers = fwSchedulers,
            view = this,
            initializeSearch = false,
            noItemsRes = R.string.fw_es_no_values,
            noSearchItemsRes = R.string.fw_es_no_values_search_mode,
            titleRes = R.string.fw_currencies
    )

    /**
     * The list's state is kept in the subclass bundle that BaseMvpView nests under its own key.
     */
    override fun restoreSubClassState(savedState: Bundle) {
        list.restoreState(savedState)
    }

    override fun saveSubClassState() = list.getSavedState()

    override fun showItems(items: List<AdapterItem<*>>) {
        list.adapter.setItems(items)
    }

    fun notSupported(): Nothing = throw UnsupportedOperationException()

    override fun onItemSelected(model: CurrencyListItem) {
        callback.handle(model)
    }

    override fun onItemLongClick(model: CurrencyListItem): Boolean {
        return callback.canHandle(model)
    }

    /**
     * Every row reports itself as disabled, whatever its position.
     */
    override fun isItemEnabled(model: CurrencyListItem, position: Int) = false

    /**
     * Throws UnsupportedOperationException every time it is called.
     */
    override fun onReset() {
        notSupported()
    }
}
